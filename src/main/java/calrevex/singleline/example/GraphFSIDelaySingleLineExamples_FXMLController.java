package calrevex.singleline.example;

import calrevex.singleline.GraphFSIDelaySingleLine_FXMLController;

import fsi.FSICore;
import fsi.FSIExecutionPoint;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.chart.BubbleChart;
import javafx.scene.layout.VBox;

/**
 * Charts one made-up single-line sweep for each scenario that
 * FSICore.CalculateSingleLineExecutionPoint tells apart, titled with its execution point.
 */
public class GraphFSIDelaySingleLineExamples_FXMLController implements Initializable {

  @FXML
  private VBox AllGraphs_VB;

  // A cell passes where lo <= RX0 - CLK < hi; these bands give scenarios 1 to 8 in turn.
  private static final int[][] EXAMPLE_BANDS = {
    {-5, 10}, {8, 20}, {20, 64}, {-19, -7}, {-40, -19}, {-7, 64}, {-40, 8}, {-40, 64}
  };

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    for (int scenario = 1; scenario <= EXAMPLE_BANDS.length; scenario++) {
      int[] band = EXAMPLE_BANDS[scenario-1];
      boolean[][] data = new boolean[32][32];
      for (int clk=0; clk< 32; clk++){
        for (int rx0=0; rx0< 32; rx0++) {
          data[clk][rx0] = band[0] <= rx0-clk && rx0-clk < band[1];
        }
      }
      FSIExecutionPoint point = FSICore.CalculateSingleLineExecutionPoint(data);
      BubbleChart<Number, Number> blc = GraphFSIDelaySingleLine_FXMLController.CreateRX0vsCLKChart(data, "Scenario " + scenario + ": " + point);
      blc.setMinSize(600, 600);
      AllGraphs_VB.getChildren().add(blc);
    }
  }
}
