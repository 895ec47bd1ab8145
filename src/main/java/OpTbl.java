/**
 * Holds a fixed table of mnemonics with their instruction codes and kind numbers, filled once by
 * the constructor and searched by name in Code, which also leaves the matched kind in InstKind for
 * the caller to read after the call.
 */
public class OpTbl {
	final int Undef = 0xFFFFFF;   /* 未定義命令のコード          */

	/*-------Operation Table---------------------------------*/
	int      OpTptr  ;    /*登録エントリのポインタ          */
	String[] OpName  ;    /*命令名（ニーモニック）          */
	int[]    OpCode  ;    /*命令コード（ビット15-8）        */
	int[]    OpKind  ;    /*命令種別（ASMP1 の case）       */
	int      InstKind;    /*最後に引いた命令の種別          */

	/*  マクロ命令 IN, OUT, RPUSH, RPOP は COMET II に機械語がないため、
	 *  このアセンブラでは IN 90, OUT 91, RPUSH A0, RPOP A1 の１語で表す。 */
	public OpTbl(int Sz) {
		// Starts at -1 so the first put writes index 0; afterwards it is the index of the last
		// entry, not a count.
		OpTptr = -1;
		OpName = new String[Sz];
		OpCode = new int[Sz];
		// Sz must be at least 36, the number of put calls below, or put throws
		// ArrayIndexOutOfBoundsException.
		OpKind = new int[Sz];
		/* アセンブラ命令 */
		put("START", 0x0000,  0);
		put("END",   0x0000,  1);
		put("DC",    0x0000,  2);
		put("DS",    0x0000,  3);
		/* マクロ命令 */
		put("IN",    0x9000,  4);
		put("OUT",   0x9100,  5);
		put("RPUSH", 0xA000, 10);
		put("RPOP",  0xA100, 11);
		/* 機械語命令 */
		put("POP",   0x7100, 15);
		put("RET",   0x8100, 16);
		put("NOP",   0x0000, 16);
		put("ST",    0x1100, 18);
		put("LAD",   0x1200, 18);
		put("SLA",   0x5000, 18);
		put("SRA",   0x5100, 18);
		put("SLL",   0x5200, 18);
		put("SRL",   0x5300, 18);
		put("JMI",   0x6100, 19);
		put("JNZ",   0x6200, 19);
		put("JZE",   0x6300, 19);
		put("JUMP",  0x6400, 19);
		put("JPL",   0x6500, 19);
		put("JOV",   0x6600, 19);
		put("PUSH",  0x7000, 19);
		put("CALL",  0x8000, 19);
		put("SVC",   0xF000, 19);
		put("LD",    0x1000, 20);
		put("ADDA",  0x2000, 20);
		put("SUBA",  0x2100, 20);
		put("ADDL",  0x2200, 20);
		put("SUBL",  0x2300, 20);
		put("AND",   0x3000, 20);
		put("OR",    0x3100, 20);
		put("XOR",   0x3200, 20);
		put("CPA",   0x4000, 20);
		put("CPL",   0x4100, 20);
	}
	void put(String name, int code, int kind){
		OpTptr++;
		OpName[OpTptr] = name;
		OpCode[OpTptr] = code;
		OpKind[OpTptr] = kind;
	}
	/* 命令名から命令コードを返し、InstKind に種別を設定する */
	public int Code(String Op){
		// Linear, case-sensitive search in insertion order; the first matching name wins.
		for(int iix = 0; iix <= OpTptr; iix++){
			if(OpName[iix].equals(Op)){
				InstKind = OpKind[iix];
				return OpCode[iix];
			}
		}
		// InstKind keeps the kind of the previous successful lookup here, so callers must compare
		// the result with Undef before reading it.
		return Undef;
	}
}
