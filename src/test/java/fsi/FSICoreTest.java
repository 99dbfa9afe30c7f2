package fsi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class FSICoreTest {

  private static String point(boolean[][] data) {
    FSIExecutionPoint point = FSICore.CalculateSingleLineExecutionPoint(data);
    return point == null ? null : point.RX0Delay + "," + point.CLKDelay;
  }

  @Test
  void singleLinePointForEachScenario() {
    assertEquals("2,0", point(TestSweeps.band(-5, 10)), "scenario 1");
    assertEquals("0,4", point(TestSweeps.band(-12, 4)), "scenario 1, shifted back onto RX0 0");
    assertEquals("14,0", point(TestSweeps.band(8, 20)), "scenario 2");
    assertEquals("25,0", point(TestSweeps.band(20, 64)), "scenario 3");
    assertEquals("0,14", point(TestSweeps.band(-19, -7)), "scenario 4");
    assertEquals("0,25", point(TestSweeps.band(-40, -19)), "scenario 5");
    assertEquals("12,0", point(TestSweeps.band(-7, 64)), "scenario 6");
    assertEquals("0,12", point(TestSweeps.band(-40, 8)), "scenario 7");
    assertEquals("0,0", point(TestSweeps.band(-40, 64)), "scenario 8");

    // Two edges on each axis, but row 0 does not start passing at the origin.
    boolean[][] unknown = new boolean[32][32];
    unknown[0][3] = unknown[0][4] = true;
    unknown[5][0] = unknown[6][0] = true;
    assertNull(point(unknown), "unknown state");

    // Noisy data: row 0 passes, fails and passes again, so it has three edges.
    boolean[][] noisy = TestSweeps.band(-5, 10);
    noisy[0][3] = false;
    assertNull(point(noisy), "more than two edges");
  }

  @Test
  void dualLinePointFollowsTheDiagonalFromTheSingleLinePoint() {
    // Along the diagonal from RX0 5, CLK 2, step s has RX0 5+s, so RX1 passes where
    // -25 <= RX1 - 5 - s < -12: only column RX1 0 passes, for steps 8 to 20 (scenario 4).
    boolean[][][] dual = TestSweeps.dualBand(-25, -12);
    RX1vsCLKCollection rx1VsClk = FSICore.GenerateSingleLineRX1vsCLKArray(dual, new FSIExecutionPoint(5, 2));

    assertEquals(30, rx1VsClk.GetYLength());
    for (int rx1 = 0; rx1 < 32; rx1++) {
      assertEquals(dual[28][31][rx1], rx1VsClk.GetStatus(28, rx1));
      assertFalse(rx1VsClk.GetStatus(29, rx1), "rows past RX0 31 stay false");
    }

    FSIExecutionPoint point = FSICore.CalculateDualLineExecutionPoint(rx1VsClk);
    assertEquals("19,0,16", point.RX0Delay + "," + point.RX1Delay + "," + point.CLKDelay);
  }
}
