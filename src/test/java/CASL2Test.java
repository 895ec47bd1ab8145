/*
 * Drives the CASL2 assembler end to end: each test writes a source into a temporary directory,
 * runs CASL2.main in-process with System.out captured, or in a child JVM where the run ends in
 * System.exit, then checks the printed listing and the .obj text. Object files use CRLF lines: a
 * NAME, STARTadr and SIZE header, one address:word entry per line, a trailing R on words holding a
 * program address and -X plus the name for an external reference. Faulty lines are printed with a
 * two-letter code such as SQ, OP, OD, SY or LB before the line number.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CASL2Test {
	/**
	 * DATA sits at 0000 and MAIN at 0001, so START MAIN gives STARTadr 0001R, and one DC word, two
	 * LD words and one RET word make SIZE 0004.
	 */
	static final String PROG = "PROG     START   MAIN\nDATA     DC      3\nMAIN     LD      GR1,DATA\n"
			+ "         RET\n         END\n";

	@TempDir
	Path dir;

	/* writes prog.cas, runs CASL2.main and returns what it printed */
	String run(String src, String... args) throws Exception {
		Files.writeString(dir.resolve("prog.cas"), src);
		// The real stream is kept so the finally block restores it even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
		try {
			CASL2.main(args);
		} finally {
			System.setOut(out);
		}
		return buf.toString(StandardCharsets.UTF_8);
	}

	/* runs CASL2 in a child JVM in dir, for the paths that end in System.exit */
	String child(String... args) throws Exception {
		// Reuses the running JVM and class path so the child loads the same CASL2 class; the
		// encoding properties keep its Japanese messages decodable as UTF-8.
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8",
				"-cp", System.getProperty("java.class.path"), "CASL2"));
		cmd.addAll(List.of(args));
		// The working directory is dir so relative file names resolve there, and stderr is merged
		// so messages on either stream are captured.
		Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		// Output is read to the end before waitFor so the child cannot block on a full pipe.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	String path(String name) {
		return dir.resolve(name).toString();
	}

	String obj(String name) throws Exception {
		return Files.readString(dir.resolve(name));
	}

	void assertLines(String out, String... lines) {
		// Only substring presence is checked, not order; a failure message carries the whole
		// output.
		for (String line : lines) assertTrue(out.contains(line), line + "\n" + out);
	}

	@Test
	void assemblesSourceIntoObjectFile() throws Exception {
		// A name without extension gets .cas to find the source and .obj beside it for the output.
		String out = run(PROG, path("prog"));
		assertLines(out, "オブジェクトプログラムを " + path("prog.obj") + " へ出力しました。");
		assertEquals("NAME:PROG\r\nSTARTadr:0001R\r\nSIZE:0004\r\n0000:0003\r\n0001:1010-0000R\r\n"
				+ "0003:8100\r\nEND\r\n", obj("prog.obj"));
		// The dot in the directory name checks that the extension is added to the file name rather
		// than cut at the first dot in the path.
		Files.writeString(Files.createDirectory(dir.resolve("d.v2")).resolve("prog.cas"), PROG);
		run(PROG, path("d.v2/prog"));
		assertEquals(obj("prog.obj"), obj("d.v2/prog.obj"));
	}

	@Test
	void writesObjectFileUnderGivenName() throws Exception {
		run(PROG, path("prog.cas"), path("out.obj"));
		assertTrue(Files.exists(dir.resolve("out.obj")));
		assertFalse(Files.exists(dir.resolve("prog.obj")));
	}

	@Test
	void refusesObjectFileNameNotEndingInObj() throws Exception {
		Files.writeString(dir.resolve("prog.cas"), PROG);
		assertLines(child("prog.cas", "out.bin"), "out.binというオブジェクトファイル指定に誤りがあります。");
		// Only prog.cas is left, so the refusal wrote no object file.
		assertEquals(1, Files.list(dir).count());
		// A name with an extra dot is accepted while it ends in .obj.
		child("prog.cas", "out.v1.obj");
		assertTrue(Files.exists(dir.resolve("out.v1.obj")));
	}

	@Test
	void reportsFaultyLinesAndWritesNoObject() throws Exception {
		String out = run("         LD      GR1,A\nPROG     START\nA        DC      1\n         FOO     GR1\n"
				+ "         LD      GR1\nLBL\n         END\n", path("prog.cas"));
		assertLines(out, " SQ   1:          LD      GR1,A", " OP   4:          FOO     GR1",
				" OD   5:          LD      GR1", " SY   6: LBL");
		assertFalse(out.contains("   3:"));
		assertFalse(Files.exists(dir.resolve("prog.obj")));
	}

	@Test
	void sourceListingNumbersEveryLine() throws Exception {
		String out = run("PROG     START\n\n         NOP\n         NOOP\n         END\n", path("prog.cas"), "-S");
		assertLines(out, "      1: PROG     START", "      2: ", "      3:          NOP",
				" OP   4:          NOOP", "      5:          END");
		assertFalse(out.contains("シンボル"));
	}

	@Test
	void fullListingShowsObjectWordsAndSymbols() throws Exception {
		String out = run("PROG     START\n         LD      GR1,A\nA        DC      'AB'\n         END\n",
				path("prog.cas"), "-A");
		assertLines(out, "   0000:1010-0002R        2:          LD      GR1,A",
				"   0002:0041              3: A        DC      'AB'", "                          4:          END",
				" A        0002    3:    2");
	}

	@Test
	void symbolListShowsAddressesDefinitionsReferencesAndExternals() throws Exception {
		String out = run("PROG     START\n         LD      GR1,A\n         CALL    SUB\nA        DC      A\n"
				+ "         END\n", path("prog.cas"), "-L");
		// LD and CALL take two words each, so A lands at 0004; DC A refers to itself, adding
		// reference 4, and the undefined SUB is listed as external.
		assertLines(out, " PROG     0000    1:", " A        0004    4:    2    4", " SUB      外部     :    3");
		assertFalse(out.contains("CALL"));
	}

	@Test
	void symbolDefinedTwiceIsAnError() throws Exception {
		String out = run("PROG     START\nA        DC      1\nA        DC      2\n         END\n", path("prog.cas"));
		assertLines(out, " LB   3: A        DC      2");
		assertFalse(Files.exists(dir.resolve("prog.obj")));
	}

	@Test
	void literalsBecomeSharedConstantsAndUndefinedSymbolsExternals() throws Exception {
		String out = run("PROG     START\n         LD      GR1,=12\n         ADDA    GR1,=#FF\n"
				+ "         SUBA    GR1,=-1\n         LD      GR2,='AB'\n         ADDA    GR1,=12\n"
				+ "         CALL    EXT\n         END\n", path("prog.cas"), "-S");
		assertLines(out, "      9: =12      DC 12", "     12: ='AB'    DC 'AB'");
		assertEquals("NAME:PROG\r\nSTARTadr:0000R\r\nSIZE:0011\r\n0000:1010-000CR\r\n0002:2010-000DR\r\n"
				+ "0004:2110-000ER\r\n0006:1020-000FR\r\n0008:2010-000CR\r\n000A:8000-XEXT\r\n"
				+ "000C:000C\r\n000D:00FF\r\n000E:FFFF\r\n000F:0041\r\n0010:0042\r\nEND\r\n", obj("prog.obj"));
	}

	@Test
	void assemblesEveryInstructionInEachOperandForm() throws Exception {
		String[] ops = { "LD GR1,GR2", "LD GR1,A,GR2", "LD GR1,A", "ADDA GR3,A", "SUBA GR3,A", "ADDL GR0,A",
				"SUBL GR1,A", "AND GR1,A", "OR GR1,GR7", "XOR GR1,A", "CPA GR1,A", "CPL GR1,A,GR1", "ST GR1,A",
				"LAD GR1,1,GR2", "SLA GR1,2", "SRA GR1,#0003", "SLL GR1,1", "SRL GR1,1", "JMI A", "JNZ A,GR1",
				"JZE A", "JUMP A", "JPL A", "JOV A", "PUSH 0,GR1", "POP GR4", "CALL A", "SVC 1", "NOP",
				"IN A,A", "OUT A,A", "RPUSH", "RPUSH GR1,GR7", "RPOP", "RPOP GR2", "RET" };
		StringBuilder src = new StringBuilder("PROG     START\n");
		// Operands are padded to the operand column by widening the space.
		for (String op : ops) src.append("         ").append(op.replace(" ", "     ")).append('\n');
		run(src + "A        DC      12\n         DS      2\n         END\n", path("prog.cas"));
		// Register-to-register forms take one word (1412, 3517), address forms two; IN and OUT
		// take three, RPUSH and RPOP two; A at 0045 plus DC and DS 2 gives SIZE 0048.
		assertEquals("NAME:PROG\r\nSTARTadr:0000R\r\nSIZE:0048\r\n" + String.join("\r\n", "0000:1412",
				"0001:1012-0045R", "0003:1010-0045R", "0005:2030-0045R", "0007:2130-0045R", "0009:2200-0045R",
				"000B:2310-0045R", "000D:3010-0045R", "000F:3517", "0010:3210-0045R", "0012:4010-0045R",
				"0014:4111-0045R", "0016:1110-0045R", "0018:1212-0001", "001A:5010-0002", "001C:5110-0003",
				"001E:5210-0001", "0020:5310-0001", "0022:6100-0045R", "0024:6201-0045R", "0026:6300-0045R",
				"0028:6400-0045R", "002A:6500-0045R", "002C:6600-0045R", "002E:7001-0000", "0030:7140",
				"0031:8000-0045R", "0033:F000-0001", "0035:0000", "0036:9000", "0037:0045R", "0038:0045R",
				"0039:9100", "003A:0045R", "003B:0045R", "003C:A000", "003D:F000", "003E:A000", "003F:1700",
				"0040:A100", "0041:F000", "0042:A100", "0043:2000", "0044:8100", "0045:000C")
				+ "\r\nEND\r\n", obj("prog.obj"));
	}

	@Test
	void answersMistakenArguments() throws Exception {
		assertLines(child(), "引数の指定がありません。");
		assertLines(run(PROG, path("none")), path("none.cas") + "というソースファイルに誤りがあります。");
		Files.writeString(dir.resolve("prog.txt"), PROG);
		// A .txt extension is refused like a missing file.
		assertLines(run(PROG, path("prog.txt")), path("prog.txt") + "というソースファイルに誤りがあります。");
	}

	@Test
	void dcConstantsTakeDecimalNegativeHexStringAndLabel() throws Exception {
		// 'I''M' yields three words with the doubled quote as one 0027, and both -1 and #FFFF give
		// FFFF.
		run("PROG     START\nA        DC      10,-1,#FFFF,'I''M',A\n         END\n", path("prog.cas"));
		assertEquals("NAME:PROG\r\nSTARTadr:0000R\r\nSIZE:0007\r\n0000:000A\r\n0001:FFFF\r\n0002:FFFF\r\n"
				+ "0003:0049\r\n0004:0027\r\n0005:004D\r\n0006:0000R\r\nEND\r\n", obj("prog.obj"));
	}

	@Test
	void rejectsBadRegisterAndAddressOperands() throws Exception {
		// Rejected in turn: GR0 as index, GR8, a register where ST needs an address, an address
		// for POP, GR9, a bad hex digit and a literal in DC.
		String out = run("PROG     START\n         LD      GR1,A,GR0\n         LD      GR8,A\n"
				+ "         ST      GR1,GR2\n         POP     A\n         JUMP    A,GR9\nA        DC      1\n"
				+ "         DC      #12G4\n         DC      =3\n         END\n", path("prog.cas"));
		assertLines(out, " OD   2:", " OD   3:", " OD   4:", " OD   5:", " OD   6:", " OD   8:", " OD   9:");
	}

	@Test
	void reportsOperandCountAndSequenceErrors() throws Exception {
		// A second START, RET with an operand, empty DC and DS, too many operands, a label on END,
		// END with an operand and a line after END are each reported.
		String out = run("PROG     START\nP2       START\n         RET     GR1\n         DC\n         DS\n"
				+ "         LD      GR1,A,GR2,GR3\nE        END\n         END     A\n         NOP\n", path("prog.cas"));
		assertLines(out, " SQ   2:", " OD   3:", " OD   4:", " OD   5:", " OD   6:", " LB   7:", " OD   8:", " SQ   9:");
	}
}
