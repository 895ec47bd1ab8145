/*
 * Records the assembled program as parallel arrays, one entry per one-word or two-word
 * instruction, with the pseudo program counter Ppc giving each entry its address. put1 and put2
 * append entries and advance ObjTptr and Ppc together. updateAdr turns label indexes in 'R'
 * entries into label locations or external-symbol slots. gobjstr formats one entry as text, and
 * output writes a header, every entry and an END line.
 */
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class ObjTbl {
	final int Error  = 1;
	final int Normal = 0;
	
	/*-------Line Table--------------------------------------*/
	int      ObjTptr  ;   /*編集エントリのポインタ          */
	int[]  	 ObjPc ;      /*割り付けＰＣ         	       */
	int[]    ObjLen;      /*割り付け長           	       */
	int[]	 ObjInst;      /*命令（Object Instruction直前内容*/
	int[]	 ObjAdr;       /*第アドレス                     */
	/**
	 * 'A' values print bare, 'E' values print as "X" plus an external symbol, 'R' values are label
	 * indexes until updateAdr, and any other letter is printed after the value.
	 */
	char[]	 ObjAttr;      /*アドレスの属性                 */
	int		 Ppc;         /*Pseudo PC                      */
	String   Objname;     /*Program Name.                  */
	
	
	/*------- load module Info. (STACK配下)-------------------- */
	int      ObjSTARTadr;

	/*------- External symbol table.-------------------------- */
	int      ObjETblptr ;  /* ExternalTblのpointer       */
	int      ObjETblsize;  /* ExternalTblのSize          */
	String[] ObjExt     ;  /* External Table             */
	int      Tblsize    ;  /* 表サイズ記憶               */

	public ObjTbl(int Sz) {
		Tblsize = Sz;
		ObjTptr  = -1;
		Ppc      = 0;
		ObjPc   = new int[Sz];
		ObjLen  = new int[Sz];
		ObjInst = new int[Sz];
		ObjAdr  = new int[Sz];
		ObjAttr = new char[Sz];
		
		ObjETblsize = 30;     /* External Table entry Max Num.  */
		ObjETblptr  = -1;     /* pointer initialize.            */
		ObjExt = new String[Sz];
		
		Objname="";
		ObjSTARTadr=0;
	}
	/* writing to object program file */
	public int output(String fname,LblTbl LBLT){
		int iix,s_sts;
		
		s_sts = Normal;
    	try {
	        BufferedWriter out = new BufferedWriter(new FileWriter(fname));
			String strr1,strr2,str1,str2;
			// Ppc is the address after the last entry, so entries of lengths 1, 2 and 2 give SIZE
			// 0005.
			int PROGRAMsize = Ppc;

	        str1 = toHexData(ObjSTARTadr)+"R";
	        str2 = toHexData(PROGRAMsize);
			
	        //headder
	        strr1 = "NAME:"+Objname+"\r\n";
	        strr2 = "STARTadr:"+str1+"\r\n";
	        out.write(strr1);
	        out.write(strr2);
	        strr1 = "SIZE:"+str2+"\r\n";
	        out.write(strr1);
	        
	        //write program inmformation
		    for(iix = 0; iix <= ObjTptr; iix++){
		    	strr1 = gobjstr(iix)+"\r\n";
		        out.write(strr1);
		    }
		    
		    strr1 = "END\r\n";
		    out.write(strr1);
		    out.close();
		} catch (FileNotFoundException e) {
			System.out.println(fname+"が見つかりません");
			s_sts = Error;
		} catch (IOException e) {
			System.out.println(e);
			s_sts = Error;
		}
		if(s_sts == Normal){
			System.out.println("オブジェクトプログラムを "+fname+" へ出力しました。");
		}
		return s_sts;
	}
	
	/**
	 * If Tblsize entries already exist the process exits with status 1; the new entry takes the
	 * current Ppc, which then advances by the entry length.
	 */
	public int put1(int inst, char attr){
		ObjTptr++;
		if(ObjTptr >= Tblsize){
			System.out.println("ObjectProgramTable overflow."+"("+ObjTptr+")");
			System.exit(1);
		}
		ObjPc[ObjTptr]  = Ppc;             /* Program Counter      */
		ObjLen[ObjTptr] = 1;               /* Instruction Length   */
  		ObjInst[ObjTptr] = inst;           /* instruction          */
		ObjAttr[ObjTptr] = attr;		   /* Instruction attribute*/
		Ppc++;                             /* ProgramCounter Count */
		return Normal;
	}
	public int put2(int inst, int adr, char attr){
		ObjTptr++;
		if(ObjTptr >= Tblsize){
			System.out.println("ObjectProgramTable overflow."+"("+ObjTptr+")");
			System.exit(1);
		}
		ObjPc[ObjTptr]  = Ppc;             /* Program Counter      */
		ObjLen[ObjTptr] = 2;               /* Instruction Length   */
  		ObjInst[ObjTptr] = inst;           /* instruction          */
  		ObjAdr[ObjTptr] = adr;             /* 第1オペランド         */
		ObjAttr[ObjTptr] = attr;		   /* Instruction attribute*/
		Ppc = Ppc + 2;
		return Normal;
	}
	public int setSTARTinf(String name,int addr){
		ObjSTARTadr = addr;
		Objname = name;
		return Normal;
	}
	public int rdPpc(){
		return Ppc;
	}
	/**
	 * Linear search; returns -1 when Pc is not the first word of any entry.
	 */
	public int gobjp(int Pc){
		int iix;
		for(iix = 0; iix <= ObjTptr; iix++){
			if(ObjPc[iix] == Pc) return iix;
		}
		return -1;
	}
	/**
	 * Address 0x10, instruction 0x1234, second word 0x20 and attribute 'R' give "0010:1234-0020R";
	 * 'A' drops the letter, and 'E' replaces the second word with "X" and the symbol.
	 */
	public String gobjstr(int ix){
        String s1,s2,s3,Str;
        String op1s;
	    s1 = toHexData(ObjPc[ix]);           /* PC文字列             */
        s2 = toHexData(ObjInst[ix]);         /* 命令コード内容       */
        if(ObjLen[ix] == 1){
        	if(ObjAttr[ix] != 'A'){
        		if(ObjAttr[ix] == 'E'){
        			int AdrExt = ObjInst[ix];
        			op1s = ObjExt[AdrExt];
                    Str = s1+":"+"X"+op1s;
        		} else {
        			Str = s1+":"+s2+ObjAttr[ix];
        		}
        	} else {
        		Str = s1+":"+s2;
        	}
        } else {
        	s3 = toHexData(ObjAdr[ix]);      /* 第1オペランド文字列  */
        	if(ObjAttr[ix] != 'A'){
        		if(ObjAttr[ix] == 'E'){
        			int AdrExt = ObjAdr[ix];
        			op1s = ObjExt[AdrExt];
        			Str = s1+":"+s2+"-X"+op1s;
        		} else {
        			Str = s1+":"+s2+"-"+s3+ObjAttr[ix];
        		}
        	} else {
        		Str = s1+":"+s2+"-"+s3;
        	}
        }
        return Str;
	}
	//------------------------------------------------------------
	//updata ObjAdr&ObjInst if ObjAttr = 'R'
	//------------------------------------------------------------
	public int updateAdr(LblTbl LBLT){
		for(int iix = 0; iix <= ObjTptr; iix++){
			if(ObjAttr[iix] == 'R'){
        		if(ObjLen[iix] == 1){
        			int LblIdx = ObjInst[iix];
        			if(LBLT.LblDef[LblIdx] != 0){
        				ObjInst[iix] = LBLT.LblDefLoc[LblIdx];
        			} else {
        				ObjAttr[iix] = 'E';
        				ObjETblptr++;
        				// The pointer starts at -1 and only exceeding ObjETblsize exits, so slots
        				// 0 through 30 are accepted.
        				if(ObjETblptr > ObjETblsize){
        					System.out.println("ObjectExternalSymbolTable overflow."
        							+"("+ObjETblptr+")");
        					System.exit(1);
        				}
        				ObjInst[iix] = ObjETblptr;
        				ObjExt[ObjETblptr] = LBLT.LblSymbol[LblIdx];
        			}
	        	} else {
        			int LblIdx = ObjAdr[iix];
        			if(LBLT.LblDef[LblIdx] != 0){
        				ObjAdr[iix] = LBLT.LblDefLoc[LblIdx];
        			} else {
	        			ObjAttr[iix] = 'E';
	        			ObjETblptr++;
        				if(ObjETblptr > ObjETblsize){
        					System.out.println("ObjectExternalSymbolTable overflow."
        							+"("+ObjETblptr+")");
        					System.exit(1);
        				}
        				ObjAdr[iix] = ObjETblptr;
        				ObjExt[ObjETblptr] = LBLT.LblSymbol[LblIdx];
	        		}
	        	}
			}
        }
		// ObjSTARTadr is read as a label index too; because resolved entries keep 'R', the method
		// must run only once, or their addresses would be read as label indexes again.
		ObjSTARTadr = LBLT.LblDefLoc[ObjSTARTadr];
		return Normal;
	}
	
	/*************************************************
	 *   toHexData ：　整数を４桁の１６進数に変換する。
	 *                  ４桁になる。
	 */
	String toHexData(int idata){
	    String ha = "0000";
	    String hb;
	    hb = Integer.toHexString(idata);
	    return (ha.substring(0,4-hb.length()) + hb).toUpperCase();
	}
}
