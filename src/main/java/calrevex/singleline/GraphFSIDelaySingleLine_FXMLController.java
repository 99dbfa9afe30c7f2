/*
 * Draws the RX0-versus-CLK bubble chart for one single-line sweep. SetData builds the chart with
 * the static builder and puts it into the injected StackPane; the examples window calls the same
 * builder. initialize does nothing and SetStage only stores the stage, so the pane stays empty
 * until SetData gets a non-null array.
 */
package calrevex.singleline;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.chart.BubbleChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

public class GraphFSIDelaySingleLine_FXMLController implements Initializable {

  @FXML
  private StackPane Graph_SP;

  private Stage ParentStage;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
  }

  public void SetStage(Stage stage) {
    ParentStage = stage;
  }

  /**
   * data is indexed [clk][rx0]. A null array draws nothing.
   */
  public void SetData(boolean[][] data) {
    if (data != null) {
      Graph_SP.getChildren().add(CreateRX0vsCLKChart(data, "RX0 Delay vs. CLK Delay"));
    }
  }

  /**
   * One bubble chart of a single-line sweep, RX0 on x and CLK on y, with every cell in either
   * the Success (0.4) or the Failure (0.1) series.
   */
  public static BubbleChart<Number, Number> CreateRX0vsCLKChart(boolean[][] data, String title) {
    // Fixed bounds turn off autoranging, so taps 0 to 31 fit with a margin of one on each side
    // whatever the data holds.
    NumberAxis xAxis = new NumberAxis(-1, 32, 2);
    NumberAxis yAxis = new NumberAxis(-1, 32, 2);
    xAxis.setLabel("RX0 Delay");
    yAxis.setLabel("CLK Delay");
    BubbleChart<Number, Number> blc = new BubbleChart<Number, Number>(xAxis, yAxis);
    blc.setTitle(title);

    XYChart.Series successSeries = new XYChart.Series();
    successSeries.setName("Success");
    XYChart.Series failSeries = new XYChart.Series();
    failSeries.setName("Failure");

    // Rows are CLK and columns RX0, so a true cell [3][7] becomes the point x=7, y=3; rows may
    // differ in length.
    for (int clk=0; clk< data.length; clk++){
      for (int rx0=0; rx0< data[clk].length; rx0++) {
        if (data[clk][rx0]) {
          successSeries.getData().add(new XYChart.Data(rx0, clk, 0.4));
        } else {
          failSeries.getData().add(new XYChart.Data(rx0, clk, 0.1));
        }
      }
    }
    // Success is added first, so it is series 0, which the window tests read by index.
    blc.getData().addAll(successSeries);
    blc.getData().addAll(failSeries);
    return blc;
  }
}
