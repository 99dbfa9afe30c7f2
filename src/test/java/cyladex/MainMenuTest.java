/*
 * Each test writes sweep dumps with TestSweeps into a temporary directory and points the static
 * CylaDex paths at them. It then fires one menu button, finds the window that button opened and
 * inspects that window's scene graph. Calls must run in this order: the platform and menu start
 * once, the paths are cleared before each test, and the opened window is closed after it. Every
 * touch of a stage or node goes through onFx, on the JavaFX thread.
 */
package cyladex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import fsi.FSIExecutionPoint;
import fsi.TestSweeps;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.chart.BubbleChart;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program as CylaDex does, on the headless Monocle platform, and fires its menu buttons.
 */
class MainMenuTest {

  /**
   * Created once for the whole class and shared by every test; tests only read it or fire its
   * buttons.
   */
  static Stage menu;
  /**
   * JUnit makes a new instance for each test, so this is null until that test calls fire.
   */
  Stage opened;

  /**
   * A fresh directory for each test, so dump files from one test never reach another.
   */
  @TempDir
  Path dir;

  /**
   * Runs the job on the JavaFX application thread and blocks the test thread until it ends. An
   * exception in the job comes back from get wrapped in an ExecutionException, and a job running
   * past 60 seconds fails with a TimeoutException.
   */
  static <T> T onFx(Callable<T> job) throws Exception {
    FutureTask<T> task = new FutureTask<>(job);
    Platform.runLater(task);
    return task.get(60, TimeUnit.SECONDS);
  }

  @BeforeAll
  static void startProgram() throws Exception {
    // Must come before any runLater, which throws IllegalStateException until the toolkit has
    // started, and may be called only once per JVM.
    Platform.startup(() -> {});
    menu = onFx(() -> {
      Stage stage = new Stage();
      // Calling start directly, not through launch, lets the test keep the stage and return
      // control to JUnit.
      new CylaDex().start(stage);
      return stage;
    });
  }

  @BeforeEach
  void noFilesChosen() {
    // The paths are static and so outlive each test; clearing them keeps a file chosen in one test
    // out of the next test's window.
    CylaDex.singleFilePath = "";
    CylaDex.dualFilePath = "";
    CylaDex.delayMeasureFilePath = "";
  }

  @AfterEach
  void closeOpened() throws Exception {
    // Stays null when the test fired no button, as in menuShowsFourWiredButtons.
    if (opened != null) {
      onFx(() -> { opened.close(); return null; });
    }
  }

  /** Fires a menu button and returns the window it opened. */
  Stage fire(String buttonId) throws Exception {
    opened = onFx(() -> {
      // The window list is copied before firing, so the opened window is the first one not in that
      // copy. This works only if the handler shows the window within the same FX job; if no window
      // appears, the result is null and the assertion below fails with the button id.
      List<Window> before = new ArrayList<>(Window.getWindows());
      ((Button) menu.getScene().lookup("#" + buttonId)).fire();
      return (Stage) Window.getWindows().stream().filter(w -> !before.contains(w)).findFirst().orElse(null);
    });
    assertNotNull(opened, buttonId + " opened no window");
    return opened;
  }

  static Set<String> points(XYChart.Series<?, ?> series) {
    // Sorted "x,y" strings make the comparison ignore order and duplicates; a point at x 7, y 3
    // becomes "7,3".
    return series.getData().stream().map(d -> d.getXValue() + "," + d.getYValue()).collect(Collectors.toCollection(TreeSet::new));
  }

  static Set<String> passing(boolean[][] data) {
    Set<String> cells = new TreeSet<>();
    for (int row = 0; row < data.length; row++) {
      for (int column = 0; column < data[row].length; column++) {
        if (data[row][column]) {
          // Uses the same format as points, so a true data[3][7] gives "7,3".
          cells.add(column + "," + row);
        }
      }
    }
    return cells;
  }

  @Test
  void menuShowsFourWiredButtons() {
    assertEquals("CylaDex", menu.getTitle());
    for (String id : new String[] {"ViewExampleData_B", "SingleLineRX0vsCLK_B", "DualLineCLKTrellis_B", "DelayTapMeasurement_B"}) {
      Button button = (Button) menu.getScene().lookup("#" + id);
      // Checks only that a handler is wired, not what the handler opens.
      assertNotNull(button.getOnAction(), id);
    }
  }

  @Test
  void singleLineWindowChartsTheDumpAndTitlesItWithThePoint() throws Exception {
    // The band from -5 to 10 is scenario 1, whose point FSICoreTest finds at RX0 2, CLK 0; the
    // title shows that point after the path.
    boolean[][] data = TestSweeps.band(-5, 10);
    CylaDex.singleFilePath = TestSweeps.writeSingle(dir.resolve("single.txt"), data).toString();
    Stage stage = fire("SingleLineRX0vsCLK_B");

    assertEquals(CylaDex.singleFilePath + " (RX0 Delay = 2, CLK Delay = 0)", stage.getTitle());
    BubbleChart<?, ?> chart = (BubbleChart<?, ?>) ((StackPane) stage.getScene().getRoot()).getChildren().get(0);
    assertEquals("Success", chart.getData().get(0).getName());
    // passing() names cells "column,row", which is "RX0,CLK" for a [clk][rx0] sweep.
    assertEquals(passing(data), points(chart.getData().get(0)));
    // 32 x 32 = 1024, so every cell lands in exactly one of the two series.
    assertEquals(1024, chart.getData().get(0).getData().size() + chart.getData().get(1).getData().size());
  }

  @Test
  void singleLineWindowWithNoPointStillCharts() throws Exception {
    boolean[][] data = new boolean[32][32];
    // Row 0 passes at RX0 3 and 4, and column 0 passes at CLK 5, so no point is found; the title
    // then ends in a lone space.
    data[0][3] = data[0][4] = data[5][0] = true;
    CylaDex.singleFilePath = TestSweeps.writeSingle(dir.resolve("unknown.txt"), data).toString();
    Stage stage = fire("SingleLineRX0vsCLK_B");

    assertEquals(CylaDex.singleFilePath + " ", stage.getTitle());
    BubbleChart<?, ?> chart = (BubbleChart<?, ?>) ((StackPane) stage.getScene().getRoot()).getChildren().get(0);
    assertEquals(passing(data), points(chart.getData().get(0)));
  }

  @Test
  void exampleWindowChartsEightScenariosTitledWithTheirPoints() throws Exception {
    Stage stage = fire("ViewExampleData_B");

    VBox charts = (VBox) ((ScrollPane) stage.getScene().getRoot()).getContent();
    // These are the (RX0, CLK) points of the eight EXAMPLE_BANDS scenarios, the same ones
    // FSICoreTest expects. Building the title from FSIExecutionPoint's toString keeps this test
    // independent of its format.
    int[][] expected = {{2, 0}, {14, 0}, {25, 0}, {0, 14}, {0, 25}, {12, 0}, {0, 12}, {0, 0}};
    assertEquals(8, charts.getChildren().size());
    for (int i = 0; i < 8; i++) {
      String point = new FSIExecutionPoint(expected[i][0], expected[i][1]).toString();
      assertEquals("Scenario " + (i + 1) + ": " + point, ((BubbleChart<?, ?>) charts.getChildren().get(i)).getTitle());
    }
  }

  @Test
  void trellisWindowChartsTheDiagonalFromAPointAboveClk0() throws Exception {
    // The single-line point is RX0 0, CLK 14 (scenario 4); along its diagonal RX1 passes where
    // 8 <= RX1 - step < 20, which is scenario 2 at RX1 14.
    CylaDex.singleFilePath = TestSweeps.writeSingle(dir.resolve("single.txt"), TestSweeps.band(-19, -7)).toString();
    // dualBand repeats one [rx0][rx1] band at every CLK, so only RX1 - RX0 decides each cell.
    boolean[][][] dual = TestSweeps.dualBand(8, 20);
    CylaDex.dualFilePath = TestSweeps.writeDual(dir.resolve("dual.txt"), dual).toString();
    Stage stage = fire("DualLineCLKTrellis_B");

    TabPane tabs = (TabPane) stage.getScene().getRoot();
    // When both points are found, only the trellis tab is shown.
    assertEquals(1, tabs.getTabs().size());
    assertEquals("SetRX0CLKvsRX1_TAB", tabs.getTabs().get(0).getId());
    VBox content = (VBox) tabs.getTabs().get(0).getContent();
    assertEquals("Selected Execution Point: (CLK = 14, RX0 = 0, RX1 = 14)", ((Label) content.lookup("#ExecutionPoints_L")).getText());
    TableView<?> table = (TableView<?>) content.lookup("#ExecutionPointTable_TV");
    // 18 matches the number of CLK taps from 14 to 31.
    assertEquals(18, table.getItems().size());
    // Reading the first row's cells column by column gives CLK, RX0, RX1, the same order as the
    // label.
    assertEquals(List.of(14, 0, 14), table.getColumns().stream().map(c -> c.getCellData(0)).collect(Collectors.toList()));

    // From CLK 14 on, the chart holds the RX1 sweep at RX0 = CLK - 14.
    Set<String> expected = new TreeSet<>();
    // Points are "clk,rx1", so the chart has CLK on x and RX1 on y; RX0 = clk - 14 walks the
    // diagonal, from RX0 0 at CLK 14 to RX0 17 at CLK 31.
    for (int clk = 14; clk < 32; clk++) {
      for (int rx1 = 0; rx1 < 32; rx1++) {
        if (dual[clk][clk - 14][rx1]) {
          expected.add(clk + "," + rx1);
        }
      }
    }
    ScrollPane scroll = (ScrollPane) content.lookup("#AllGraphsSetRX0CLKvsRX1_SP");
    BubbleChart<?, ?> chart = (BubbleChart<?, ?>) ((VBox) scroll.getContent()).getChildren().get(0);
    assertEquals(expected, points(chart.getData().get(0)));
  }

  @Test
  void trellisWindowWithNoSingleLinePointShowsTheRx1vsClkCharts() throws Exception {
    boolean[][] noPoint = new boolean[32][32];
    // This is the same unresolvable grid as in singleLineWindowWithNoPointStillCharts.
    noPoint[0][3] = noPoint[0][4] = noPoint[5][0] = true;
    CylaDex.singleFilePath = TestSweeps.writeSingle(dir.resolve("unknown.txt"), noPoint).toString();
    CylaDex.dualFilePath = TestSweeps.writeDual(dir.resolve("dual.txt"), TestSweeps.dualBand(8, 20)).toString();
    Stage stage = fire("DualLineCLKTrellis_B");

    TabPane tabs = (TabPane) stage.getScene().getRoot();
    // Without a single-line point, the window opens on the RX1vsCLK tab instead of the trellis
    // tab.
    assertEquals("RX1vsCLK_TAB", tabs.getTabs().get(0).getId());
    Node charts = ((ScrollPane) tabs.getTabs().get(0).getContent()).getContent();
    assertEquals(32, ((VBox) charts).getChildren().size());
  }

  @Test
  void trellisWindowWithNoDualLinePointChartsWithoutOne() throws Exception {
    CylaDex.singleFilePath = TestSweeps.writeSingle(dir.resolve("single.txt"), TestSweeps.band(-5, 10)).toString();
    // An all-false dual sweep passes nowhere, so no dual-line point exists.
    CylaDex.dualFilePath = TestSweeps.writeDual(dir.resolve("dual.txt"), new boolean[32][32][32]).toString();
    Stage stage = fire("DualLineCLKTrellis_B");

    VBox content = (VBox) ((TabPane) stage.getScene().getRoot()).getTabs().get(0).getContent();
    // With no point, the label is blank and the table has no rows.
    assertEquals("", ((Label) content.lookup("#ExecutionPoints_L")).getText());
    assertEquals(0, ((TableView<?>) content.lookup("#ExecutionPointTable_TV")).getItems().size());
  }

  @Test
  void delayWindowChartsTheTapMeans() throws Exception {
    CylaDex.delayMeasureFilePath = TestSweeps.writeDelay(dir.resolve("delay.txt")).toString();
    Stage stage = fire("DelayTapMeasurement_B");

    assertEquals("Delay Measurement", stage.getTitle());
    LineChart<?, ?> chart = (LineChart<?, ?>) stage.getScene().getRoot();
    List<? extends XYChart.Data<?, ?>> taps = chart.getData().get(0).getData();
    assertEquals(32, taps.size());
    for (int tap = 0; tap < 32; tap++) {
      assertEquals(tap, taps.get(tap).getXValue());
      // writeDelay gives tap t the samples 10t+1 to 10t+10, so tap 3 must show 35.5; the tolerance
      // absorbs floating-point rounding in the mean.
      assertEquals(10 * tap + 5.5, ((Number) taps.get(tap).getYValue()).doubleValue(), 1e-9);
    }
  }
}
