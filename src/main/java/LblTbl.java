/**
 * Keeps a label table (name, definition line, address) and a reference table (symbol index and
 * line of each use). Def and Ref both go through regsymbol, which finds or appends the name, so a
 * label may be used before it is defined. Def counts any second definition in LblErr. LblList
 * prints each label with all its referencing lines and returns that count.
 */
public class LblTbl {
	/*-------Symbol Table------------------------------------*/
	int      LblTptr  ;   /*登録エントリのポインタ          */
	String[] LblSymbol;   /*シンボル                        */
	int[]    LblDef   ;   /*定義行番号（0:未定義）          */
	int[]    LblDefLoc;   /*定義アドレス                    */
	int      LblErr   ;   /*二重定義の数                    */
	int      Tblsize  ;   /*表サイズ記憶                    */

	/*-------Reference Table---------------------------------*/
	int      RefTptr  ;   /*登録エントリのポインタ          */
	int[]    RefSym   ;   /*参照したシンボルの番号          */
	int[]    RefLine  ;   /*参照行番号                      */
	int      RefTblsize;  /*表サイズ記憶                    */

	public LblTbl(int Sz, int RefSz) {
		Tblsize = Sz;
		RefTblsize = RefSz;
		// Both pointers hold the index of the last used entry, so -1 means empty and loops run up
		// to and including the pointer.
		LblTptr = -1;
		RefTptr = -1;
		LblSymbol = new String[Sz];
		LblDef    = new int[Sz];
		LblDefLoc = new int[Sz];
		RefSym    = new int[RefSz];
		RefLine   = new int[RefSz];
	}
	/* シンボルの定義：二重定義なら負の値を返す */
	public int Def(String symbol, int lineNo, int loc){
		int ix = regsymbol(symbol);
		// A nonzero definition line marks the symbol as already defined; the first definition is
		// kept.
		if(LblDef[ix] != 0){
			LblErr++;
			return -1;
		}
		LblDef[ix]    = lineNo;
		LblDefLoc[ix] = loc;
		return ix;
	}
	/* シンボルの参照：シンボルの番号を返す */
	public int Ref(String symbol, int lineNo){
		int ix = regsymbol(symbol);
		RefTptr++;
		// The pointer is advanced before the check, so a full table ends the whole process.
		if(RefTptr >= RefTblsize){
			System.out.println("LabelReferenceTable overflow."+"("+RefTptr+")");
			System.exit(1);
		}
		RefSym[RefTptr]  = ix;
		RefLine[RefTptr] = lineNo;
		return ix;
	}
	/* 登録済みなら番号+1、未登録なら 0 を返す */
	public int srhsymbol(String symbol){
		for(int iix = 0; iix <= LblTptr; iix++){
			// The result is offset by one so that 0 can mean "not found"; index 0 returns 1.
			if(LblSymbol[iix].equals(symbol)) return iix + 1;
		}
		return 0;
	}
	int regsymbol(String symbol){
		int ix = srhsymbol(symbol) - 1;
		if(ix >= 0) return ix;
		LblTptr++;
		if(LblTptr >= Tblsize){
			System.out.println("LabelTable overflow."+"("+LblTptr+")");
			System.exit(1);
		}
		LblSymbol[LblTptr] = symbol;
		return LblTptr;
	}
	/*********************************************************
	 * ：　LblList  prints the symbol list (opt = 1),
	 *             returns the number of symbols defined twice
	 *************************************************************************/
	public int LblList(int opt){
		if(opt == 1){
			System.out.println("");
			System.out.println(" シンボル一覧（シンボル アドレス 定義行: 参照行）");
			for(int iix = 0; iix <= LblTptr; iix++){
				String s1 = "外部";
				String s2 = "";
				if(LblDef[iix] != 0){
					// The address is printed as four hex digits, e.g. 26 gives 001A.
					s1 = String.format("%04X", LblDefLoc[iix]);
					s2 = Integer.toString(LblDef[iix]);
				}
				String s3 = String.format(" %-8s %s %4s:", LblSymbol[iix], s1, s2);
				// Each symbol scans the whole reference table, so its lines appear in the order
				// they were recorded.
				for(int jjx = 0; jjx <= RefTptr; jjx++){
					if(RefSym[jjx] == iix) s3 = s3 + String.format("%5d", RefLine[jjx]);
				}
				System.out.println(s3);
			}
		}
		return LblErr;
	}
}
