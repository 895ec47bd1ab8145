public class DecodeSrc { // Decode source code

    final int Error = 1;
    final int Normal = 0;
    final int Emark = 0; //  0 : end of source
    final int Semic = 1; //  1 : ';'
    final int Comma = 2; //  2 : ','
    final int String = 3; //  3 : string
    final int Symbol = 4; //  4 : Symbol
    final int Space = 5; //  5 : space
    /**
     * Line statuses from Decode, also passed to srctbl.psts. They reuse the numbers of the
     * syllable kinds above (Semic and Minst1 are both 1), so a status must not be compared with a
     * syllable kind.
     */
    final int Cmnt = 0; //  0 : コメント
    final int Minst1 = 1; //  1 : マクロ命令1
    final int Minst = 2; //  2 : マクロ命令2
    final int Start = 3; //  3 : START 命令
    final int End = 4; //  4 : END 命令
    final int Errinst = 5; //  5 : 構文エラー
    /**
     * Must equal the length of StGR.
     */
    final int NofGR = 8; //  8 : number of GR
    final String[] StGR ={
        "GR0",
        "GR1",
        "GR2",
        "GR3",
        "GR4",
        "GR5",
        "GR6",
        "GR7",
    }; // String of GR
    /**
     * These are GR1 to GR7. chkXR reads StGR[i + 1], so this must stay NofGR - 1.
     */
    final int NofXR = 7; // 7 : number of XR
    final char[] HEXch ={
        '0',
        '1',
        '2',
        '3',
        '4',
        '5',
        '6',
        '7',
        '8',
        '9',
        'A',
        'B',
        'C',
        'D',
        'E',
        'F',
    }; // character of HEX
    final int DcdErr1 = 1; // Syntax Error
    final int LblErr1 = 11; // Label Definition Error
    final int OpErr1 = 15; // Unknown Operation
    final int OpErr2 = 16;
    final int SeqErr1 = 17;
    final int OpdErr1 = 18;
    final int OpdErr2 = 19;
    String Csrc; // decoding source
    int Length; // length of decoding source
    /**
     * Set by every nextsyl call to the index just past the syllable that starts at csp.
     */
    int nextp; // pointer for next syllable in the source
    String Label; // string of label
    String Op; // string of operation
    String[] Opd; // string of operand
    int Sts; // return status
    int Opdptr; // pointer for operand 
    int skind; // next syllable kind
    int csp; // pointer for skind
    int endflg;
    int opdIdx;
    int Maxopd;
    int rptr;
    /**
     * Neither Decode nor ASMP1 resets this to 0; it carries START/END order from line to line.
     */
    int InstSeq = 0; // Instruction Seq 0 : before START, 1 : after START, 2 : after END
    /**
     * Value, Attr and Svalue are set as side effects of the chkAdr, chkHex and chkDec methods.
     * Read them right after the call, since the next check overwrites them. Attr 'A' marks a value
     * computed here, 'R' a value from labeltbl.Ref, and 'C' a string left in Svalue.
     */
    int Value;
    char Attr;
    String Svalue;

    /**
     * Splits one source line into Label, Op and up to mopd operands, and returns a line status
     * that ASMP1 later reads back from Sts. A label starts in column 0 and must be followed by a
     * space, and an operation must follow it. Operands follow one space and are separated by
     * commas with no spaces. Example: " LD GR1,A" gives Label "", Op "LD", Opd {"GR1","A"}, Opdptr
     * 2 and Minst1. A line starting with ';', or spaces followed by ';' or nothing, returns
     * Normal; a completely empty line is Errinst.
     */
    public int Decode(String src, int mopd) {
        Csrc = src;
        Length = src.length();
        Label = ""; // initialize Label
        Op = ""; // initialize Op
        Opd = new String[mopd];
        for (opdIdx = 0; opdIdx < mopd; ) {
            Opd[opdIdx++] = ""; // initialize Opd
            } // end of for
        Opdptr = 0; // initialize Opdptr
        Maxopd = mopd;
        Sts = Normal; // initialize Sts
        csp = 0;
        skind = nextsyl(csp); // next syllable kind
        switch (skind) { // cheks kind of next syllable

            case Semic: // ';'
                return Sts;

            case Space: // space
            case Symbol: // Symbol
                if (skind == Symbol) { // Symbol
                    Label = Csrc.substring(csp, nextp);
                    csp = nextp;
                    // next syllable
                    skind = nextsyl(csp);
                    // A label must be followed by at least one space; a label alone or "LBL;" is
                    // Errinst.
                    if (skind != Space) {
                        // Fail to decode label
                        Sts = Errinst;
                        return Sts;
                        } // end of if (skind 
                    } // end of if (skind == 
                else if (skind != Space) {
                    // Fail to decode label
                    Sts = Errinst;
                    return Sts;
                    } // end of if (skind 
    // next syllable
                csp = nextp;
                skind = nextsyl(csp);
                if (skind != Symbol) { // Symbol
                    // With no label, spaces alone or spaces then ';' count as a blank line; a
                    // label with no operation is an error.
                    if (Label.equals("")
                        && ((skind == Semic) | (skind == Emark))) {
                        return Normal;
                        } else {
                            Sts = Errinst;
                            return Sts;
                        } // end of if (Label.equals("")
                } // end of if (skind
        // Store Operation
                Op = Csrc.substring(csp, nextp);
                csp = nextp;
                // next syllable
                skind = nextsyl(csp);
                switch (skind) {
                    case Semic: // ';'
                    case Emark: // end of source
                        Sts = Minst1;
                        return Sts;

                    case Space: // space
                        endflg = 0;
        // set operands
                        while (endflg == 0) {
                            csp = nextp;
                            // next syllable
                            skind = nextsyl(csp);
                            if (skind == Symbol) {
                            // Maxopd bounds Opd; one operand too many makes the whole line Errinst
                            // rather than being dropped.
                            if (Opdptr >= Maxopd) {
                                // too many operands = error
                                Sts = Errinst;
                                return Sts;
                                } // end of if (Opdptr 
        // Set operand
                            Opd[Opdptr] = chkString(Csrc.substring(csp, nextp));
                            Opdptr++;
        // next syllable
                            csp = nextp;
                            skind = nextsyl(csp);
                            } // end of if (skind == Symbol)
                        if (skind == Comma) { //  Comma
                            continue; // next operand then
                            } // end of if (skind == Comma)
        // check kind
                        if (((skind == Space) | (skind == Semic))
                                | (skind == Emark)) {
                            // A space after the last operand ends operand parsing; whatever
                            // follows it on the line is not examined.
                            endflg = 1;
                            continue;
                            } // end of if (
                        Sts = Errinst;
                        return Sts;
                        } // end of while

                        Sts = Minst1;
                        return Sts;

                    default :
                        Sts = Errinst;
                        return Sts;
                    } // end of switch (skind
                default :
                Sts = Errinst;
                return Sts;
            } // end of switch (skind
        }

    /**
     * Reduces each doubled quote inside a string operand to one and keeps the surrounding quotes.
     * Any other operand, including ='...' literals, is returned as is. Example: 'IT''S' becomes
     * 'IT'S'. popd must be non-empty, which holds because nextsyl never yields an empty Symbol.
     */
    String chkString(String popd) {
        String a, b, s;
        int i, ei;
        a = popd.substring(0, 1);
        ei = popd.length();
        if (a.equals("'")) {
            // Literal
            s = a;
            for (i = 1; i < ei;) {
                a = popd.substring(i, i + 1);
                if (i + 1 < ei) {
                    // next syllable of string
                    b = popd.substring(i + 1, i + 2);
                    if (a.equals("'") && b.equals("'")) {
                        s = s + a;
                        i = i + 2;
                        }
                        else {
                            s = s + a;
                            i++;
                        } // end of if (a == "'" && b 
                    }
                    else {
                        s = s + a;
                        i++;
                    } // end of if (i + 1 <  length
                } // end of for (i = 1; i < 
            }
            else {
            s = popd;
        } // end of if (a
        return s;
        }

    /**
     * Pass 1 for the line last given to Decode. It acts on Sts and the fields Decode filled,
     * defines the label, emits object words through objtbl and records errors in srctbl. It always
     * returns Normal, so errors surface only through srctbl.perr.
     */
    public int ASMP1(SrcTbl srctbl, ObjTbl objtbl, LblTbl labeltbl, OpTbl optbl) {
    // make object and set label table
        int opadr = 0;
        // The line's address is taken before any word is emitted, so it is the address of the
        // line's first word.
        srctbl.padr(objtbl.rdPpc());
        switch (Sts) {

            case Normal:
                srctbl.psts(Normal);
            break;

            case Errinst: // Syntax Error
                // A line Decode rejected is reported once and then produces no object code.
                srctbl.perr(DcdErr1);
                srctbl.psts(Normal);
            break;

            case Minst1: // マクロ命令1
                srctbl.psts(Minst1);
    //ソースプログラムの内容をチェック
    // チェック１、ラベルの定義に関するチェック
                if (Label != "") {
    // Pass 1 の処理 (1) ラベルの定義
                if (chkSym(Label) < 0) {
                    // ラベル配置エラー
                    srctbl.perr(LblErr1);
                    return Normal;
                    } // end of if (chkSym(
                // The label gets objtbl.Ppc before this line's words are emitted, which is the
                // line's own start address.
                if (labeltbl.Def(Label, srctbl.LineNo, objtbl.Ppc) < 0) {
                    srctbl.perr(LblErr1);
                    return Normal;
                    } // end of if (labeltbl.Def(Label
                } //end of if (Label != ""

    // 命令種別のチェック
                if (Op != "") {
    // operation の処理

                    opadr = optbl.Code(Op);
    // 未定義の命令
                    if (opadr == optbl.Undef) {
                        srctbl.perr(OpErr1);
                        return Normal;
                        } // end of if(opadr == optbl.Undef
                    switch (optbl.InstKind) {

                        case 0: { // START
                            rptr = 0;
    // START 以外のコードが先行しているかチェックし、ラベルの定義を行う
                            if (InstSeq != 0) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                                srctbl.perr(SeqErr1);
                                } // end of if(inst_seq != 
                            else {
    // START 開始
    // START 関連命令の記述順序をチェック可能とするためのフラグの更新 
                                InstSeq = 1;
                                // InstSeq is already 1 here, so a START with a bad operand count
                                // still opens the program.
                                if (Opdptr > 1) {
    // オペランド数の誤り
                                    srctbl.perr(OpdErr1);
                                    } // end of if(opdptr 
                                else {
                                    srctbl.psts(Start);
                                if (Opdptr != 0) {
    // オペランドが存在するかのチェック 
                                    rptr = labeltbl.Ref(Opd[0], srctbl.LineNo);
                                    } // end of if(opdptr 
                                objtbl.setSTARTinf(Label, rptr);
                                } // end of if(opdptr 
                                } // end of if(
                        break;
                        } // end of case 0:

                        case 1: // END
                            if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                                srctbl.perr(SeqErr1);
                                } // end of if(in
                            else {
                                // END may not carry a label; when it has one, InstSeq stays 1.
                                if(Label.equals("") == false) {
    // END に ラベルが付いている場所
                                    srctbl.perr(LblErr1);
                                    } // end of if(La
                                else {
    //START 以後のコード発見でフラグ更新
                                    InstSeq = 2;
    // オペランドが０でなければエラー
                                    if (Opdptr != 0) {
                                        srctbl.perr(OpdErr1);
                                        } // end of if(opdptr
                                    srctbl.psts(End);
                                } // end of if(
                        } // end of if(
                    break;

                        case 2: { // 定数の定義
    // 定数定義の行の先頭 
                            if (InstSeq != 2 && InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            // After a sequence error the state is forced to 1. One missing START
                            // is then reported on this line only, not on every later line; the
                            // cases below do the same.
                            InstSeq = 1;
                            } // end of if(in
    // オペランドなしはエラー
                        if (Opdptr == 0) {
                            srctbl.perr(OpdErr1);
                            }
                            else {
    // オペランドの中身を見て処理
                                for (int j = 0; j < Opdptr; j++) {
                                    if ((opadr = chkAdr3(Opd[j], srctbl, labeltbl)) != -1) {
                                    // A string operand emits one word per character between the
                                    // quotes, each holding the character's code with Attr 'A'.
                                    // Example: 'AB' gives 0x41 and 0x42. chkString has already
                                    // collapsed doubled quotes.
                                    if (Attr == 'C') {
                                        Attr = 'A';
                                        for (int ii = 1; ii < Svalue.length() - 1; ii++)
                                            objtbl.put1(Svalue.charAt(ii), Attr);
                                        }
                                        else
                                        objtbl.put1(Value, Attr);
                                    } //end of if(
                                    else
                                    srctbl.perr(OpdErr2);
                                } // end of for(j=0
                            } // end of if(opdptr
                        break;
                        } // end of case 2

                        case 3: { // DS
    // 領域確保の処理   
                            if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                                srctbl.perr(SeqErr1);
                                InstSeq = 1;
                                } // end of if(in
                            if (Opdptr != 1) {
    // OPデータがない、もしくは２つ以上ある
                                srctbl.perr(OpdErr1);
                                }
                            else {
                                // DS takes exactly one decimal count and reserves that many words
                                // by advancing Ppc without emitting anything. A label reference
                                // (Attr 'R') is rejected.
                                if ((opadr = chkAdr1(Opd[0], srctbl, labeltbl)) == -1
                            || Attr == 'R') {
                                srctbl.perr(OpdErr2);
                                }
                            else
                                objtbl.Ppc += Value;
                            } // end of if(opdptr
                        break;
                        } // end of case 3

                        case 4: // OpAowd1
                        case 5: { // OpAowd2
                            if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } // end of if(in
                        if (Opdptr != 2) {
    // オペランド数の誤り
                            srctbl.perr(OpdErr1);
                            }
                            else {
                                // The opcode word goes out before the operands are checked. From
                                // here on, opadr holds the status of each operand check, not the
                                // opcode.
                                objtbl.put1(opadr, 'A');
                                // Both operands must be labels; the second is checked only if the
                                // first passed.
                                if ((opadr = chkAdr2(Opd[0], srctbl, labeltbl)) != -1
                                    && Attr != 'A') {
                                    objtbl.put1(Value, Attr);
                                    if ((opadr = chkAdr2(Opd[1], srctbl, labeltbl)) != -1
                                && Attr != 'A')
                                    objtbl.put1(Value, Attr);
                                        else
                                    srctbl.perr(OpdErr2);
                                } // end of if(chkadr2(opd
                                else
                                srctbl.perr(OpdErr2);
                            } // end of if(opdptr
                    break;
                        } // end of case 4:5

                        case 6: { // OpAowd2
                            if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                                srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } // end of if(in
                        if (Opdptr != 1) {
    // オペランド数の誤り
                            srctbl.perr(OpdErr1);
                            }
                            else {
                                objtbl.put1(opadr, 'A');
                                // The single operand may be a label or a ='...' literal.
                                if ((opadr = chkAdr7(Opd[0], srctbl, labeltbl)) != -1)
                                    objtbl.put1(Value, Attr);
                                else
                                srctbl.perr(OpdErr2);
                            } // end of if(opdptr
                    break;
                        } // end of case

                        case 7: { // Inst6
                            if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                                srctbl.perr(SeqErr1);
                                InstSeq = 1;
                                } // end of if(in
                            if (Opdptr != 3) {
    // オペランド数の誤り
                                srctbl.perr(OpdErr1);
                                } // end of if(opdptr
                            else {
                                objtbl.put1(opadr, 'A');
                                // Three operands, one word each: a label or literal, then two
                                // constants or labels. Checking stops at the first bad one.
                                if ((opadr = chkAdr7(Opd[0], srctbl, labeltbl)) != -1) {
                                    objtbl.put1(Value, Attr);
                                    if ((opadr = chkAdr8(Opd[1], srctbl, labeltbl)) != -1) {
                                        objtbl.put1(Value, Attr);
                                        if ((opadr = chkAdr8(Opd[2], srctbl, labeltbl)) != -1)
                                            objtbl.put1(Value, Attr);
                                        else
                                            srctbl.perr(OpdErr2);
                                        }
                                    else
                                        srctbl.perr(OpdErr2);
                                    }
                                else
                                srctbl.perr(OpdErr2);
                        } // end of if(opdptr
                    break;
                        } // end of case 7

                        case 8: { // START (レジスタ指定付き)
                            int oc = 0;
                        if (InstSeq != 0) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            }
                            else {
                                InstSeq = 1;
                            if (Opdptr == 0) {
                                srctbl.perr(OpdErr1);
                                }
                                else {
                                if (Opdptr == 1 && Opd[0].equals("ALL")) {
                                    // ALL sets the bits for GR1 to GR7; 0x7F00 is the OR of 0x8000
                                    // >> 1 through 0x8000 >> 7.
                                    oc = 0x7F00;
                                    }
                                    else {
                                    for (int j = 0; j < Opdptr; j++) {
                                        int ka;
                                        if ((ka = chkXR(Opd[j])) > 0) {
                                            // Each listed register sets one bit counting down from
                                            // bit 14: GR1 gives 0x4000, GR7 gives 0x0100. chkXR
                                            // rejects GR0, so bit 15 is never set.
                                            oc |= 0x8000 >> ka;
                                            }
                                            else {
                                                srctbl.perr(OpdErr1);
                                            } // end of if(chkXR(opd
                                    } // end of for(j=0
                                } // end of if(opdptr
                                srctbl.psts(Start);
                            // This START form records no entry label, so the entry value is 0.
                            objtbl.setSTARTinf(Label, 0);
                                } // end of if(opdptr
                            } // end of if(in
                        objtbl.put1(opadr, 'A');
                        objtbl.put1(oc, 'A');
                            } // end of case
                    break;

                        case 9: { // Inst3
                            if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                                srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } // end of if(in
                        // Kinds 9, 12, 13 and 14 emit only the opcode word; their operands are not
                        // examined.
                        objtbl.put1(opadr, 'A');
                        break;
                        } // end of case 9

                        case 10: { // Inst4
                            int oc = 0;
                        int ka, ka1;
                        if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            }
                            else {
                                if (Opdptr != 2) {
                                    if (Opdptr == 0)
                                        oc |= 0xF000;
                                        else {
                                        srctbl.perr(OpdErr1);
                                        } // end of if(opdptr
                                    }
                                else {
                                    if ((ka = chkXR(Opd[0])) > 0) {
                                        // Two index registers are packed into the top two nibbles
                                        // of the second word. Example: GR2,GR5 gives 0x2500. With
                                        // no operands the word is 0xF000.
                                        oc |= ka << 12;
                                        if ((ka1 = chkXR(Opd[1])) > 0) {
                                            oc |= ka1 << 8;
                                            }
                                            else {
                                                srctbl.perr(OpdErr1);
                                            } // end of if(chkXR(opd
                                        } // end of if(chkXR(opd
                                    else {
                                    srctbl.perr(OpdErr1);
                                        } // end of if(chkXR(opd
                                } // end of if(opdptr
                            } // end of if(in
                        objtbl.put1(opadr, 'A');
                        objtbl.put1(oc, 'A');
                        break;
                            } // end of case 10

                        case 11: { // Inst5
                            int oc = 0;
                        int ka;
                        if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            }
                            else {
                                if (Opdptr != 1) {
                                    if (Opdptr == 0)
                                        oc |= 0xF000;
                                        else {
                                        srctbl.perr(OpdErr1);
                                        } // end of if(opdptr
                                    }
                                else {
                                    // One register goes in the top nibble, with GR3 giving 0x3000;
                                    // no operand gives 0xF000, as in kind 10.
                                    if ((ka = chkXR(Opd[0])) > 0)
                                        oc |= ka << 12;
                                        else {
                                        srctbl.perr(OpdErr1);
                                    } //end of if((ka
                            } // end of if(opdptr
                            } // end of if(in
                        objtbl.put1(opadr, 'A');
                        objtbl.put1(oc, 'A');
                        break;
                        } // end of case 11

                        case 12: { // Inst6
                            if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } // end of if(in
                        objtbl.put1(opadr, 'A');
                        break;
                        } // end of case 12

                        case 13: { // Inst7
                            if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } // end of if(in
                        objtbl.put1(opadr, 'A');
                        break;
                        } // end of case 13

                        case 14:{ // Inst8
                            if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } // end of if(in
                        objtbl.put1(opadr, 'A');
                        break;
                        } // end of case 14

                        case 15: { // Inst9
                        int ka;
                        if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } //end of if(in
                        if (Opdptr != 1) {
    // OPデータがない、もしくは２つ以上ある
                            srctbl.perr(OpdErr1);
                            }
                            else {
                                // The general register goes in bits 4 to 7 of the single word, so
                                // GR3 ORs 0x30 into the opcode. GR0 is allowed here.
                                if ((ka = chkGR(Opd[0])) < 0)
                                    srctbl.perr(OpdErr2);
                                else
                                objtbl.put1(opadr | (ka << 4), 'A');
                                } // end of if(opdptr 
                        break;
                            } // end of case 15

                        case 16: { // Inst10
                            if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } //end of if(in
                        if (Opdptr != 0)
    // オペランドがある
                            srctbl.perr(OpdErr1);
                            else
                            objtbl.put1(opadr, 'A');
                        break;
                        } // end of case

                        case 17: { // Inst11
                        int ka, ka1;
                        if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } //end of if(in
                        if (Opdptr == 0 || Opdptr > 2)
    // OPデータがない、もしくは３つ以上ある
                            srctbl.perr(OpdErr1);
                            else {
                                // GR goes in bits 4 to 7 and an optional index register in bits 0
                                // to 3. Example: GR2,GR3 ORs in 0x23.
                                if ((ka = chkGR(Opd[0])) < 0)
                                    srctbl.perr(OpdErr2);
                                    else
                                if (Opdptr == 2) {
                                    if ((ka1 = chkXR(Opd[1])) < 0)
                                        srctbl.perr(OpdErr2);
                                        else
                                    objtbl.put1(opadr | (ka << 4) | ka1, 'A');
                                    }
                                    else
                                    objtbl.put1(opadr | (ka << 4), 'A');
                            } // end of if(opdptr 
                        break;
                            } // end of case 17

                        case 18: { // Inst12
                        int ka;
                        if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } //end of if(in
                        if (Opdptr != 2 && Opdptr != 3) {
    // オペランド数の誤り
                            srctbl.perr(OpdErr1);
                            }
                            else {
                                int r1 = chkGR(Opd[0]);
                                int r2 = 0;
                                if (Opdptr == 3)
                                    r2 = chkXR(Opd[2]);
                                if (r1 < 0 || r2 < 0) {
                                    srctbl.perr(OpdErr2);
                                    }
                                    else {
                                    // The register fields go into the first word and the address
                                    // into the second via put2. An index field of 0 means no
                                    // index. Example: GR1,X,GR2 gives opadr | 0x12 followed by X.
                                    opadr |= (r1 << 4) | r2;
                                    if ((ka = chkAdr4(Opd[1], srctbl, labeltbl)) != -1) {
                                        objtbl.put2(opadr, Value, Attr);
                                        }
                                        else
                                        srctbl.perr(OpdErr2);
                            } // end of if(r1 
                        } // end of if(opdptr
                        break;
                        } // end of case 18

                        case 19: { // Inst13
                        int ka;
                        if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } //end of if(in
                        if (Opdptr != 1 && Opdptr != 2) {
    // オペランド数の誤り
                            srctbl.perr(OpdErr1);
                            }
                            else {
                                int r2 = 0;
                                if (Opdptr == 2)
                                    r2 = chkXR(Opd[1]);
                                if (r2 < 0)
                                    srctbl.perr(OpdErr2);
                                    else {
                                    // Only an index field is added; the address is the first
                                    // operand.
                                    opadr |= r2;
                                    if ((ka = chkAdr4(Opd[0], srctbl, labeltbl)) != -1)
                                        objtbl.put2(opadr, Value, Attr);
                                    else
                                        srctbl.perr(OpdErr2);
                            } // end of if(r2 
                        } // end of if(opdptr
                        break;
                    } // end of case 19

                        case 20: { // Inst14
                        int ka;
                        int r2 = 0;
                        if (InstSeq != 1) {
    // START 以外のコード先行エラー,START以外のコードが先行して存在している
                            srctbl.perr(SeqErr1);
                            InstSeq = 1;
                            } //end of if(in
                        // オペランド数のチェック
                        if (Opdptr != 2 && Opdptr != 3) {
    // オペランド数の誤り
                            srctbl.perr(OpdErr1);
                            } // end of if(
                        else {
                            int r1 = chkGR(Opd[0]);
                            int r2add = 0;
                            if (Opdptr == 3)
                            r2add = chkXR(Opd[2]);
                            else
                                r2 = chkGR(Opd[1]);
                            // With two operands where the second is a register, the one-word
                            // register form is used with 0x0400 set: GR1,GR2 gives opadr | 0x0412.
                            // Otherwise the second operand is an address and two words are
                            // emitted, as in kind 18. With three operands r2 stays 0, but this
                            // branch is skipped because Opdptr is 3.
                            if (r1 >= 0 && Opdptr == 2 && r2 >= 0) {
                                // 第2オペランドがレジスタ
                                objtbl.put1(opadr | 0x0400 | (r1 << 4) | r2, 'A');
                            }
                            else if (r1 >= 0 && r2add >= 0) {
                                // 第2オペランドがアドレス
                            ka = chkAdr4(Opd[1], srctbl, labeltbl);
                                if (ka != -1) {
                                    objtbl.put2(opadr | (r1 << 4) | r2add, Value, Attr);
                                    } // end of if(ka
                            else {
                                    srctbl.perr(OpdErr2);
                                    } // end of if(ka
                                } // end of if(r1 
                            else {
                                srctbl.perr(OpdErr2);
                                } // end of if(r1 
                            } // end of if(opdptr
                        break;
                            } // end of case 20

                        default:
                            break;
                        } // end of switch(optbl.InstKind
                    } // end of if (Op != ""
            break;
            } // end of switch(Sts
        return Normal;
        }

    public int ASMP2(LblTbl labeltbl, ObjTbl objt) {
    // update address of object
        objt.updateAdr(labeltbl);
        return Normal;
        }

//General
    int chkGR(String pgr) {
    // check General Register
    // find gr, if we can
    // gr >= 0  => success : gr is value of gr
    // gr < 0 => failure
        int gr;
        boolean fnd;
        fnd = false;
        gr = 0;
        // Matches GR0 to GR7 exactly and case-sensitively, returning 0 to 7 or -1.
        for (int i = 0; i < NofGR && fnd == false; i++) {
            if (pgr.equals(StGR[i])) {
                gr = i;
                fnd = true;
                } // end of if(pgr.equals(StGR
            } // end of for(i=0
        if ( ! fnd)
            gr = -1;
        return gr;
        }

    int chkXR(String pxr) {
    // check Index Register
    // find xr, if we can
    // xr > 0  => success : xr is value of xr
    // xr < 0 => failure
        int xr; 
        boolean fnd;
        fnd = false;
        xr = 0;
        for (int i = 0; i < NofXR && fnd == false; i++) {
            // Only GR1 to GR7 qualify, giving 1 to 7 or -1. GR0 is excluded, since a zero index
            // field means no index register.
            if (pxr.equals(StGR[i + 1])) {
                xr = i + 1;
                fnd = true;
                } // end of if(pxr.equals(StGR
            } // end of for(i=0
        if ( ! fnd)
            xr = -1;
        return xr;
        }

    int chkAdr1(String pad1, SrcTbl srctbl, LblTbl labeltbl) {
    // check operand type
    //第１オペランド：定数（１０進数）
        char a;
        int r1;
        r1 = 0;
        // いま、オペランドの最初の文字を見ている
        a = pad1.charAt(0);
        // Accepts decimal constants only. Returns chkDec's status with the number in Value;
        // strings, hex and literals give -1.
        if (a == '\'' || a == '#' || a == '=') 
            return -1;
        else if (a == '-') {
            r1 = chkDec(pad1);
            Attr = 'A';
            }
        else if (chkDecch(a) != -1) {
            r1 = chkDec(pad1);
            Attr = 'A';
            }
        return r1;
        }

    int chkAdr2(String pad2, SrcTbl srctbl, LblTbl labeltbl) {
//オペランド：ラベル
        char a;
        int r1;
        r1 = 0;
        // いま、オペランドの最初の文字を見ている
        a = pad2.charAt(0);
        if (a == '\'' || a == '#' || a == '=' || a == '-')
            return -1;
        else if (chkDecch(a) != -1)
            return -1;
        else if (chkSym(pad2) < 0)
            return -1;
        // On success, returns 0 with the label's value from labeltbl.Ref in Value.
        Value = labeltbl.Ref(pad2, srctbl.LineNo);
        Attr = 'R';
        return r1;
        }

    int chkAdr3(String pad2, SrcTbl srctbl, LblTbl labeltbl) {
    // 定数定義のオペランド：文字列、16進数、10進数、ラベル
        char a;
        int r1;
        r1 = 0;
        // いま、オペランドの最初の文字を見ている
        a = pad2.charAt(0);
        if (a == '=')
            return -1;
        // A string keeps its quotes in Svalue; the DC case emits only the characters between them.
        if (a == '\'') {
            Svalue = pad2;
            Attr = 'C';
            }
            else if (a == '#') {
            r1 = chkHex(pad2);
            Attr = 'A';
            }
            else if (a == '-') {
            r1 = chkDec(pad2);
            Attr = 'A';
            }
            else if (chkDecch(a) != -1) {
            r1 = chkDec(pad2);
            Attr = 'A';
            }
            else {
            if (chkSym(pad2) < 0)
                return -1;
            r1 = 0;
            Value = labeltbl.Ref(pad2, srctbl.LineNo);
            Attr = 'R';
        } // end of if (a
        return r1;
        }

    int chkAdr4(String pad2, SrcTbl srctbl, LblTbl labeltbl) {
    // アドレスのオペランド：定数、ラベル、リテラル
        char a;
        int r1;
        String b = "        ";
        r1 = 0;
        // いま、オペランドの最初の文字を見ている
        a = pad2.charAt(0);
        if (a == '\'')
            return -1;
        else if (a == '=') {
            // A zero from srhsymbol is taken as not yet registered. The literal is then added to
            // the source as a DC line whose label is the literal text itself, padded to 8
            // characters. Example: =#10 adds "=#10     DC #10". A literal already registered adds
            // no second line.
            if (labeltbl.srhsymbol(pad2) == 0) {
                // リテラルが未登録のとき、DC 命令としてソースに追加する
                String lbl = pad2;
                if (pad2.length() < 8)
                    lbl = pad2 + b.substring(0, 8 - pad2.length());
                srctbl.addsrc(lbl + " DC "+ pad2.substring(1,pad2.length()));
                } // end of if (labeltbl.srhsymbol
            // chkSym returns 0 for bodies starting with '#', a quote, '-' or a digit, so constant
            // literals pass; a symbol body must be a valid symbol.
            if (chkSym(pad2.substring(1,pad2.length())) < 0)
                return -1;
            // The reference uses the full literal text including '=', matching the label of the
            // added DC line.
            Value = labeltbl.Ref(pad2, srctbl.LineNo);
            Attr = 'R';
            }
            else if (a == '#') {
            r1 = chkHex(pad2);
            Attr = 'A';
            }
            else if (a == '-') {
            r1 = chkDec(pad2);
            Attr = 'A';
            }
            else if (chkDecch(a) != -1) {
            r1 = chkDec(pad2);
            Attr = 'A';
            }
            else {
            if (chkSym(pad2) < 0)
                return -1;
            r1 = 0;
            Value = labeltbl.Ref(pad2, srctbl.LineNo);
            Attr = 'R';
        } // end of if (a
        return r1;
        }

    int chkAdr7(String p1, SrcTbl srctbl, LblTbl labeltbl) {
    // 第１オペランド：ラベルまたはリテラル
        char a;
        String b = "        ";
        // いま、オペランドの最初の文字を見ている
        a = p1.charAt(0);
        if (a == '\'') {
            return -1;
            } // end of if(a == '\''
        else if (a == '=' && p1.charAt(1) == '\'') {
            if (labeltbl.srhsymbol(p1) == 0) {
                // リテラルが未登録のとき、DC 命令としてソースに追加する
                String lbl = p1;
                if (p1.length() < 8) {
                    lbl = p1 + b.substring(0, 8 - p1.length());
                    } // end of if(p1.length
                srctbl.addsrc(lbl + " DC "+ p1.substring(1,p1.length()));
                } // end of if(labeltbl.srhsymbol
            if (chkSym(p1.substring(1,p1.length())) < 0)
                return -1;
            else { 
                Value = labeltbl.Ref(p1, srctbl.LineNo);
                Attr = 'R';
                } // end of if(chkSym
            }
            else if (chkSym(p1) < 0)
            return -1;
        else {
            Value = labeltbl.Ref(p1, srctbl.LineNo);
            Attr = 'R';
        } // end of if (a == '\''
        return 0;
        }

    int chkAdr8(String p2, SrcTbl srctbl, LblTbl labeltbl) {
    // オペランド：定数またはラベル
        char a;
        int j;
        j = 0;
        // いま、オペランドの最初の文字を見ている
        a = p2.charAt(0);
        // Accepts a constant or a label; a leading '=' is refused. Returns the chkHex or chkDec
        // status, or 0 for a label.
        if (a == '#') {
            j = chkHex(p2);
            Attr = 'A';
            }
            else if (a == '-') {
            j = chkDec(p2);
            Attr = 'A';
            }
            else if (chkDecch(a) != -1) {
            j = chkDec(p2);
            Attr = 'A';
            }
            else if (a == '=' || chkSym(p2) < 0) {
            return -1;
            }
            else {
            Value = labeltbl.Ref(p2, srctbl.LineNo);
            Attr = 'R';
        } // end of if (a
        return j;
        }

    int chkHex(String hex) {
    // translate hex to number 
        Value = 0;
        int j = 0;
        String hex1;
        hex1 = hex.toUpperCase();
        // Starts at 1 to skip the '#'. Input is upper-cased, so lowercase digits are accepted: #1f
        // gives 31. A bad digit makes the result -1 and is skipped, so Value holds only the valid
        // digits. Value is not limited to 16 bits.
        for (int i = 1; i < hex1.length(); i++) {
            if (chkHexch(hex1.charAt(i)) != -1)
            // Hex as number
                Value = Value * 16 + chkHexch(hex1.charAt(i));
            else
                j = -1;
            } // end of for(i=1
        return j;
        }

    int chkDec(String dec) {
    //１０進数の字句チェックおよび Value の値に数値を設定する
        int i = 0;
        boolean minus = false;
        Value = 0;
        int j = 0; //初期値は０で数値、文字上では"0"
        if (dec.charAt(0) == '-') {
            minus = true;
            i = 1;
            }
        for (; i < dec.length(); i++) {
            if (chkDecch(dec.charAt(i)) != -1) {
                Value = Value * 10 + chkDecch(dec.charAt(i));
                }
                else
                j = -1;
            } // end of for( 
        if (minus == true)
            Value = (Value * -1) & 0xffff;
        return j;
        }

    int chkHexch(char character) {
    // decide character of Hex
        int hexch = -1;
        // Matches uppercase only, which is why chkHex upper-cases its input first.
        for (int j = 0; j < 16 && hexch == -1; j++) {
        if (character == HEXch[j])
            hexch = j; 
        } // end of for(j=0
    return hexch;
    }

    int chkDecch(char character) {
    // decide character of Dec
        int decch = -1;
        // Uses the first ten entries of HEXch, '0' to '9'.
        for (int j = 0; j < 10 && decch == -1; j++) {
            if (character == HEXch[j]) {
            decch = j;
            } // end of if(character
        } // end of for(j=0
    return decch;
    }

    /**
     * Returns 1 for a valid symbol: 1 to 8 characters, first A-Z, the rest A-Z or 0-9, and not a
     * register name GR0 to GR7. Returns -1 otherwise, except that text starting with '=', '#', a
     * quote, '-' or a digit returns 0 before any length check. Callers test only for < 0, so such
     * text passes, which lets a generated literal label like =#10 be defined. psym must be
     * non-empty.
     */
    int chkSym(String psym) {
    // check label syntax
    //シンボルに関する指定内容のチェック
    // ラベルフィールド、およびオペランドの第１オペランド
        boolean fnd;
        char oneChar;
        fnd = true;
        char first = psym.charAt(0);
        if (first == '=' || first == '#' || first == '\'' || first == '-'
            || (first >= '0' && first <= '9')) 
            return 0;
        int lengthOfSymbol = psym.length(); // シンボルが８を超えている場合エラー
        if (lengthOfSymbol > 8)
            return -1;
        for (int i = 0; i < lengthOfSymbol; i++) {
            oneChar = psym.charAt(i);
            if (oneChar >= 'A' && oneChar <= 'Z')
                continue;    // A-Z
            else if (i == 0)
                fnd = false;
            else if (oneChar >= '0' && oneChar <= '9')
                continue;    // 0-9
            else { // Error
                fnd = false;
                }
            } // end of for(i=0
        if (chkGR(psym) != -1) // register names are not symbols
            fnd = false;
        if (fnd == false) {
            return -1;
            }
            else {
            return 1;
        }
        }

    /**
     * Classifies the syllable starting at csp and sets nextp just past it. A ';' or the end of
     * source ends the line. A run of spaces is one Space and a ',' is one Comma. A quoted string
     * or a ='...' literal is one Symbol, with doubled quotes kept inside it. Anything else is a
     * Symbol up to the next space, comma, ';' or '"'. nextp is always greater than csp unless csp
     * is already at the end.
     */
    int nextsyl(int csp) { // find next syllable
        boolean nflg ;
        char ch;
        int i;
        // already all scan
        if (csp >= Length) {
            nextp = Length;
            return Emark;
            }
        ch = Csrc.charAt(csp);
        if (ch == ';') {
            // it is ';'
            nextp = Length;
            return Semic;
            }
            else if (ch == ' ') {
            // it is ' '
            for (i = csp + 1; 
                i < Length && Csrc.charAt(i) == ' ' ; i++) 
                ;
            nextp = i;
            return Space;
            }
            else if (ch == '\'') {
            // it is "'"
            nflg = false;
            // An unclosed quote runs to the end of the source. Example: 'IT''S' is one syllable of
            // 7 characters, because the doubled quote does not end it.
            for (i = csp + 1; i < Length && nflg == false;) {
                if (Csrc.charAt(i++) == '\'') {
                    if (i < Length && Csrc.charAt(i) == '\'') {
                        // doubled quote
                        i++;
                        }
                        else {
                        nflg = true;
                        } // end if (i < Length 
            } // end if (Csrc.charAt(i
        } // end of for(i=csp+1;
        nextp = i;
        return Symbol;
        }
        else if (ch == '='  && Csrc.charAt(csp + 1) == '\'') {
            // it is "="
            nflg = false;
            // Only '=' directly followed by a quote is scanned as a string literal; forms such as
            // =#10 fall through to the general branch.
            for (i = csp + 2; i < Length && nflg == false;) {
                if (Csrc.charAt(i++) == '\'') {
                    if (i < Length && Csrc.charAt(i) == '\'') {
                        // doubled quote
                        i++;
                        }
                        else {
                        nflg = true;
                        } // end of if (i < Length 
            } // end of if (Csrc.charAt(i
            } // end of for(i=csp+2;
            nextp = i;
            return Symbol;
            }
            else if (ch == ',') {
                // it is ','
            nextp = csp + 1;
            return Comma;
            }
            else {
                //everything else
            for (i = csp + 1; 
                i < Length 
                && (Csrc.charAt(i) != ' ' 
                && Csrc.charAt(i) != ','
                && Csrc.charAt(i) != ';'
                && Csrc.charAt(i) != '"');
               i++) 
                ;
            nextp = i;
            return Symbol;
        } // end of if (ch == ';'
    }

} // end of class DecodeSrc
