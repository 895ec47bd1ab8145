/*
 * Holds the source lines with a status, error code and address per line, plus a shared line
 * pointer SrcTptr that the per-line methods read or move. open resets it, input and readata
 * advance it, close raises MaxSrcTptr to it, and readsts compares the two. psts, perr and padr
 * record into the line that readata last returned. errlist walks all lines after a fresh open to
 * print the listing and count errors.
 */
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SrcTbl {
	final int Error  = 1;
	final int Normal = 0;
		
	String[] LnSrc;    /* 記号表 */
	int[] LnSts   ;    /* Ln status 
						    0: 空行、ソース行（Ln start adr<I>）,
							1: オブジェクト生成行		*/
	int[] LnErr   ;    /* Error Status 0:エラー無し、１：エラー
							11: ラベルエラー
							15: OPエラー表				*/
	int[] LnAdr   ;    /* 　Statusに応じたアドレス    */
	int Tblsize;
	int MaxErrLvl;
	int ErrCount  ;    /* エラー総数	 */
 	/*------------------------------*/
	int SrcTptr   ;    /* 編集エントリのポインタ          */
	int MaxSrcTptr = 0;
	
	ObjTbl OBJT;
	
	/********** 出力用項目----------------------------------*/
	int LineNo;      /* 印刷ライン番号                 */

	public SrcTbl(int Sz, ObjTbl OBJT_) {
		Tblsize = Sz;
		this.OBJT = OBJT_;
		SrcTptr  = -1;
		LnSts    = new int[Sz];
		LnSrc    = new String[Sz];
		LnErr    = new int[Sz];
		LnAdr    = new int[Sz];

	}
	
	// line data input.
	public int input(String Fname){
		int iix,s;
		String str;
		
		s = Normal;
		// Names whose text after the last dot is not "cas" return Error without opening anything.
		if((Fname.substring( Fname.lastIndexOf('.') + 1, Fname.length())).equals("cas") == false){
			return Error;
		}
    	try {
    	    BufferedReader in = new BufferedReader(new FileReader(Fname));
    	    for (;;) {
    	        if ((str = in.readLine()) == null) break;
    	    	// Relies on open having set the pointer to -1, so line n of the file lands at
    	    	// index n-1.
    	    	SrcTptr++;
    	    	if(SrcTptr >= Tblsize){
    				System.out.println("SourceProgramTable overflow."+"("+SrcTptr+")");
    				System.exit(1);
    	    	}
    	    	LnSrc[SrcTptr] = str;
    	    	LnSts[SrcTptr] = Normal;
    	    	LnErr[SrcTptr] = Normal;
    	    	LnAdr[SrcTptr] = Normal;
    	    }
    	    in.close();
    	    // Trailing empty lines are dropped by moving the pointer back, so the end mark is a
    	    // non-empty line and readata's skipping of empty lines stops there.
    	    for(iix = SrcTptr; iix >= 0; iix--)
    	    	if((LnSrc[iix].length()) == 0) SrcTptr--;
    	    	else break;
    	} catch (FileNotFoundException e) {
    		s = Error;
		} catch (IOException e) {
			s = Error;
		}
		return s;
 	}
	/**
	 * Appending past MaxSrcTptr lets readsts and readata reach the new line in the same loop.
	 */
	public int addsrc(String P){
		int s=Normal;
		MaxSrcTptr++;
    	if(MaxSrcTptr >= Tblsize){
			System.out.println("SourceProgramTable overflow."+"("+MaxSrcTptr+")");
			System.exit(1);
    	}

		LnSrc[MaxSrcTptr] = P;
    	LnSts[MaxSrcTptr] = Normal;
    	LnErr[MaxSrcTptr] = Normal;
		return s;
	}
	//------------- source line availability -------------//
	//  Normal while unread lines remain, else Error        //
	//------------------------------------------------------//
	public int readsts(){
		if(MaxSrcTptr  > SrcTptr){
			return Normal;
		}else{
			return Error;
		}
	}
	/**
	 * No bound is checked here, so callers test readsts first.
	 */
	public String readata(){
		int finish = Normal;
	    while(finish == Normal){
	    	SrcTptr++;
	    	LineNo  = SrcTptr + 1;
	    	if(LnSrc[SrcTptr].length() != 0){
	    		finish = Error;
	    	}
	    }
		return LnSrc[SrcTptr].replace('\t',' ');
 	}
	public int psts(int sts){
		LnSts[SrcTptr] = sts;
		return Normal;
	}
	public int perr(int ErrCode){
		LnErr[SrcTptr] = ErrCode;
		return Normal;
	}
	public int padr(int Adr){
		LnAdr[SrcTptr] = Adr;
		return Normal;
	}
	/*********************************************************
	 * ：　errlist  prints the listing, returns the number of error lines
	 *************************************************************************/
	public int errlist(int INPsopt, int INPaopt){
		String s1;
        int cnt = 0;

        String staterr;
        String ObjStr;

        String space20="                    ";
        // After open this starts at index 0 and lists every line through MaxSrcTptr, empty ones
        // included, so LineNo of each line read from the file is its file line number.
        SrcTptr++;
        while(SrcTptr <= MaxSrcTptr){
        	LineNo  = SrcTptr + 1;
        	switch(LnErr[SrcTptr]){
        		case 0:  staterr = "  "; break;
        		case 1:  staterr = "SY"; break;
        		case 11: staterr = "LB"; break;
        		case 15: staterr = "OP"; break;
        		case 16: staterr = "OP"; break;
        		case 17: staterr = "SQ"; break;
        		case 18: staterr = "OD"; break;
        		case 19: staterr = "OD"; break;
                default: staterr = "??"; break;
        	}
      	    s1 = Integer.toString(LineNo);  /* LineNoを文字列化 */
    	    // Right-justified to four columns: 7 becomes "   7".
    	    s1 = space20.substring(0,4-s1.length()) + s1;
    	    String s2 = space20;
    	    // Filled only for error-free status-1 lines whose address starts an object entry;
    	    // otherwise it stays 20 spaces.
    	    if(LnErr[SrcTptr] == Normal && LnSts[SrcTptr] == 1){
    	    	int gPc = OBJT.gobjp(LnAdr[SrcTptr]);
    	    	if(gPc >= 0){
    	    		ObjStr = OBJT.gobjstr(gPc);
    	    		s2 = ObjStr + space20.substring(0,20 - ObjStr.length());
    	    	}
    	    }
        	// Error lines are always printed and counted; error-free ones print only with INPsopt
        	// set, and INPaopt adds the object column.
        	if(LnErr[SrcTptr] != Normal){
           	    if(INPaopt == 0){
           	    	System.out.println(" "+ staterr+s1+": "+LnSrc[SrcTptr]);
           		} else {
           			System.out.println(" "+ staterr+s2+s1+": "+LnSrc[SrcTptr]);
           		}
           	    cnt++;
        	} else if(INPsopt == 1){
           	    if(INPaopt == 0){
           	    	System.out.println("   " + s1+": "+LnSrc[SrcTptr]);
           		} else {
           			System.out.println("   " + s2+s1+": "+LnSrc[SrcTptr]);
           		}
        	}
        	SrcTptr++;
        }
        return cnt;
	}
	public void open(){
		SrcTptr = -1;
	}
	/**
	 * Never lowers MaxSrcTptr.
	 */
	public void close(){
        if(MaxSrcTptr < SrcTptr) MaxSrcTptr = SrcTptr;
	}
}
