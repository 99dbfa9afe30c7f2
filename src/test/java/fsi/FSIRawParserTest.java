/*
 * Checks FSIRawParser in both directions. Sweeps written by TestSweeps must read back into the
 * same arrays, and the CSV writers' output must match text rebuilt here from those arrays. A
 * missing input must give full-size all-zero arrays, or CSVs that hold only a header. The writers
 * put their files under the static OutFileDirPath, which the second test points into its temporary
 * directory, so that test's output path depends on that assignment.
 */
package fsi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FSIRawParserTest {

  @TempDir
  Path dir;

  /** A dual sweep that depends on all three taps, with bit 31 set in some lines. */
  private static boolean[][][] mixedDual() {
    boolean[][][] data = new boolean[32][32][32];
    for (int clk = 0; clk < 32; clk++) {
      for (int rx0 = 0; rx0 < 32; rx0++) {
        for (int rx1 = 0; rx1 < 32; rx1++) {
          // Every tap changes the sum, so swapping any two indices while reading would change the
          // result. For example, clk 2, rx0 0, rx1 31 gives 95, which sets bit 31 in that line.
          data[clk][rx0][rx1] = (clk + 2 * rx0 + 3 * rx1) % 5 == 0;
        }
      }
    }
    return data;
  }

  @Test
  void readersPlaceEachBitAndAverageTheSamples() throws Exception {
    boolean[][] single = TestSweeps.band(-5, 10);
    Path singleFile = TestSweeps.writeSingle(dir.resolve("single.txt"), single);
    // assertArrayEquals on nested arrays compares every element, so a single misplaced bit fails.
    assertArrayEquals(single, FSIRawParser.GenearateSingleArrayRX0vsCLK(singleFile.toString()));

    boolean[][][] dual = mixedDual();
    Path dualFile = TestSweeps.writeDual(dir.resolve("dual.txt"), dual);
    assertArrayEquals(dual, FSIRawParser.GenearateDualArrayRX0vsRX1vsCLK(dualFile.toString()));

    double[] delays = FSIRawParser.GenearateDelayMeasurementArray(TestSweeps.writeDelay(dir.resolve("delay.txt")).toString());
    for (int tap = 0; tap < 32; tap++) {
      // 10t+5.5 is the mean of writeDelay's ten samples for tap t.
      assertEquals(10 * tap + 5.5, delays[tap], 1e-9);
    }

    String missing = dir.resolve("missing.txt").toString();
    // A missing file yields arrays of full size, not an exception.
    assertArrayEquals(new boolean[32][32], FSIRawParser.GenearateSingleArrayRX0vsCLK(missing));
    assertArrayEquals(new boolean[32][32][32], FSIRawParser.GenearateDualArrayRX0vsRX1vsCLK(missing));
    assertArrayEquals(new double[32], FSIRawParser.GenearateDelayMeasurementArray(missing));
  }

  /** Writers join OutFileDirPath and the name with a backslash. */
  private String written(String name) throws Exception {
    return Files.readString(Path.of(FSIRawParser.OutFileDirPath + "\\" + name));
  }

  @Test
  void csvWritersMatchTheInput() throws Exception {
    // On Linux "out\name" is one file name, so the files land inside dir.
    FSIRawParser.OutFileDirPath = dir.resolve("out").toString();
    boolean[][] single = TestSweeps.band(-5, 10);
    String singleFile = TestSweeps.writeSingle(dir.resolve("single.txt"), single).toString();
    boolean[][][] dual = mixedDual();
    String dualFile = TestSweeps.writeDual(dir.resolve("dual.txt"), dual).toString();

    FSIRawParser.WriteSingleFullDataCSV(singleFile, "single_full.csv");
    FSIRawParser.WriteSingleScatterplotDataCSV(singleFile, "single_scatter.csv");
    // The expected text is the header, then one line per cell in CLK-major order, with status 1 or
    // 0 and every line ending in a newline.
    StringBuilder full = new StringBuilder("CLK, RX0, Status\n");
    StringBuilder scatter = new StringBuilder("CLK, RX0\n");
    for (int clk = 0; clk < 32; clk++) {
      for (int rx0 = 0; rx0 < 32; rx0++) {
        full.append(clk + ", " + rx0 + ", " + (single[clk][rx0] ? 1 : 0) + "\n");
        if (single[clk][rx0]) {
          // The scatter file lists only passing cells, in the same order as the full file.
          scatter.append(clk + ", " + rx0 + "\n");
        }
      }
    }
    assertEquals(full.toString(), written("single_full.csv"));
    assertEquals(scatter.toString(), written("single_scatter.csv"));

    FSIRawParser.WriteDualFullDataCSV(dualFile, "dual_full.csv");
    FSIRawParser.WriteDualRX0vsRX1TrellisCSV(dualFile, "dual_trellis.csv");
    full = new StringBuilder("CLK, RX0, RX1, Status\n");
    StringBuilder trellis = new StringBuilder();
    for (int clk = 0; clk < 32; clk++) {
      // Each CLK block is a header row with RX1 taps 0 to 31, then 32 rows that start with RX0,
      // then a blank line.
      trellis.append("RX0/RX1 at CLK" + clk);
      for (int i = 0; i < 32; i++) {
        trellis.append(", " + i);
      }
      trellis.append("\n");
      for (int rx0 = 0; rx0 < 32; rx0++) {
        trellis.append(rx0);
        for (int rx1 = 0; rx1 < 32; rx1++) {
          int status = dual[clk][rx0][rx1] ? 1 : 0;
          full.append(clk + ", " + rx0 + ", " + rx1 + ", " + status + "\n");
          trellis.append(", " + status);
        }
        trellis.append("\n");
      }
      trellis.append("\n");
    }
    assertEquals(full.toString(), written("dual_full.csv"));
    assertEquals(trellis.toString(), written("dual_trellis.csv"));

    // Rows of the collection are written under their absolute CLK delay, from the point's on.
    boolean[][] rows = new boolean[2][32];
    rows[0][3] = true;
    rows[1][0] = true;
    rows[1][31] = true;
    // The point has CLK 30, so row 0 is written under CLK 30 and row 1 under CLK 31; only true
    // cells appear, such as rows[1][31] as "31, 31".
    FSIRawParser.WriteSingleScatterplotDataCSV(new RX1vsCLKCollection(rows, new FSIExecutionPoint(4, 30)), "rx1_scatter.csv");
    assertEquals("CLK, RX1\n30, 3\n31, 0\n31, 31\n", written("rx1_scatter.csv"));

    String missing = dir.resolve("missing.txt").toString();
    FSIRawParser.WriteSingleFullDataCSV(missing, "missing_single.csv");
    FSIRawParser.WriteDualFullDataCSV(missing, "missing_dual.csv");
    // A missing input still writes a file that holds only the header.
    assertEquals("CLK, RX0, Status\n", written("missing_single.csv"));
    assertEquals("CLK, RX0, RX1, Status\n", written("missing_dual.csv"));
  }
}
