package fsi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Makes small sweeps and writes them as the dumps FSIRawParser reads: a header line, then one hex
 * line per CLK tap (single line) or per CLK*32+RX0 (dual line).
 */
public class TestSweeps {

  /** A single-line sweep [clk][rx0] that passes where lo <= RX0 - CLK < hi. */
  public static boolean[][] band(int lo, int hi) {
    boolean[][] data = new boolean[32][32];
    for (int clk = 0; clk < 32; clk++) {
      for (int rx0 = 0; rx0 < 32; rx0++) {
        data[clk][rx0] = lo <= rx0 - clk && rx0 - clk < hi;
      }
    }
    return data;
  }

  /** A dual-line sweep [clk][rx0][rx1] that passes where lo <= RX1 - RX0 < hi, at any CLK. */
  public static boolean[][][] dualBand(int lo, int hi) {
    boolean[][][] data = new boolean[32][][];
    for (int clk = 0; clk < 32; clk++) {
      data[clk] = band(lo, hi); // band's [a][b] passes where lo <= b - a < hi
    }
    return data;
  }

  public static Path writeSingle(Path file, boolean[][] data) throws IOException {
    StringBuilder dump = new StringBuilder("single line header\n");
    for (boolean[] row : data) {
      dump.append(hex(row)).append('\n');
    }
    return Files.writeString(file, dump);
  }

  public static Path writeDual(Path file, boolean[][][] data) throws IOException {
    StringBuilder dump = new StringBuilder("dual line header\n");
    for (boolean[][] clkRows : data) {
      for (boolean[] row : clkRows) {
        dump.append(hex(row)).append('\n');
      }
    }
    return Files.writeString(file, dump);
  }

  /** Ten samples per tap; tap t's samples are 10t+1 .. 10t+10, so their mean is 10t+5.5. */
  public static Path writeDelay(Path file) throws IOException {
    StringBuilder dump = new StringBuilder("delay measurement header\n");
    for (int tap = 0; tap < 32; tap++) {
      for (int sample = 1; sample <= 10; sample++) {
        dump.append(10 * tap + sample).append('\n');
      }
    }
    return Files.writeString(file, dump);
  }

  private static String hex(boolean[] row) {
    long bits = 0;
    for (int i = 0; i < row.length; i++) {
      if (row[i]) {
        bits |= 1L << i;
      }
    }
    return Long.toHexString(bits).toUpperCase();
  }
}
