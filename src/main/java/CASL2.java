/*
 * Runs the assembler from the command line: it reads the source path and options, derives the
 * object file name, loads the source into SrcTbl, runs the read-and-assemble loop and the second
 * pass, prints the listing and label list, and writes the object file only when their two error
 * counts sum to zero. SrcTbl's open and close bracket every pass over the lines.
 */
import java.util.Calendar;
import java.util.GregorianCalendar;

public class CASL2{
    public static void main(String args[]){
    	String SrcFile = "";
    	String ObjFile = "";
		GregorianCalendar bDate = new GregorianCalendar();
		System.out.print("CASLⅡ Assembler -V2.00(2005/05/27)-");
		System.out.println(" ( Date : " 
			+ bDate.get(Calendar.YEAR) + "/"
			+ (bDate.get(Calendar.MONTH)+1) + "/"
			+ bDate.get(Calendar.DATE) + " )" );

		int INPopt = 0;
		int INPsopt = 0;
		int INPallopt = 0;
		if(args.length != 0){
			SrcFile = args[0];
		} else {
    		System.out.println("");
			System.out.println("引数の指定がありません。");
			System.out.println("END CASLⅡ Assembler.");
    		System.exit(0);
		}
		//for other args.
		for(int iix = 1; iix < args.length; iix++){
			if(!args[iix].substring(0,1).equals("-")){
				ObjFile = args[iix];
			} else {
				String tstr = "-*";
				if(args[iix].length() > 1) tstr = args[iix].substring(0,2).toUpperCase();
				if(tstr.equals("-L")){
					INPopt = 1;
				} else if(tstr.equals("-S")){
					INPsopt = 1;
				} else if(tstr.equals("-A")){
					INPallopt = 1;
					INPopt = 1;
					INPsopt = 1;
				}
			}
    	}
    	/*------------------------------------
    	 *  source file name analyze.
    	 */
    	if(SrcFile.lastIndexOf('.') <= SrcFile.lastIndexOf(java.io.File.separatorChar)) SrcFile = SrcFile + ".cas";
    	if(ObjFile.equals("")){
    		ObjFile = SrcFile.substring(0, SrcFile.lastIndexOf('.') + 1) + "obj";
    	} else {
    		if(!(ObjFile.substring(ObjFile.lastIndexOf('.')+1,ObjFile.length())).equals("obj")){
    			System.out.println("");
    			System.out.println(ObjFile + "というオブジェクトファイル指定に誤りがあります。");
    			System.out.println("END CASLⅡ Assembler.");
    			System.exit(0);
    		}
    	}

		int INP1sts;
		int NumOfErr;
		int NumOfLblErr;

		// table initialization.
		ObjTbl  OBJT = new ObjTbl(1000);
	    SrcTbl  SRCT = new SrcTbl(1000,OBJT);
	    LblTbl  LBLT = new LblTbl(200,600);
	    OpTbl  	OPT  = new OpTbl(44);
		DecodeSrc inst;

		SRCT.open();        /* in order to use every entry from top like loop  */
		INP1sts = SRCT.input(SrcFile);
		if(INP1sts == 0){
			// Closing raises MaxSrcTptr to the pointer that input left on the last non-empty line,
			// giving the end mark that readsts tests in the loop below.
			SRCT.close();   /* in order to use Entry when readsts prosess. */
			// read and Assembly Process.
			inst = new DecodeSrc();
	    	SRCT.open();
		    while(SRCT.readsts() == 0){
		    	inst.Decode(SRCT.readata(),40);
		    	inst.ASMP1(SRCT,OBJT,LBLT,OPT);
		    }
		    inst.ASMP2(LBLT,OBJT);
		    SRCT.close();
		    SRCT.open();
			NumOfErr = SRCT.errlist(INPsopt, INPallopt);
		    NumOfLblErr = LBLT.LblList(INPopt);
			SRCT.close();
			// output object file.
			if(NumOfErr + NumOfLblErr == 0) {
				OBJT.output(ObjFile, LBLT);
			}
		} else {
			SRCT.close();
			System.out.println(SrcFile + "というソースファイルに誤りがあります。");
		}

	    System.out.println("END CASLⅡ Assembler.");
    }
}
