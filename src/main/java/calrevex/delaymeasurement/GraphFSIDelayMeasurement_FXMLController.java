/*
 * Builds the delay-measurement chart when the FXML loader initializes this controller. It reads
 * the shared CylaDex path through FSIRawParser and adds the result to the injected line chart as
 * one series, with the tap index on x and the tap's value on y.
 */
package calrevex.delaymeasurement;

import cyladex.CylaDex;

import fsi.FSIRawParser;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;

/**
 * Charts the mean measured delay of each of the 32 taps, read from CylaDex.delayMeasureFilePath.
 * An empty path leaves the chart empty.
 */
public class GraphFSIDelayMeasurement_FXMLController implements Initializable {

  @FXML
  private LineChart<Number, Number> DelayMeasurement_LC;

  @Override
  public void initialize(URL url, ResourceBundle rb) {
    if (!"".equals(CylaDex.delayMeasureFilePath)) {
      double[] delays = FSIRawParser.GenearateDelayMeasurementArray(CylaDex.delayMeasureFilePath);
      XYChart.Series<Number, Number> delaySeries = new XYChart.Series<>();
      delaySeries.setName("Measured Delay");
      // The x value is the array index, so the number of points follows whatever length the parser
      // returns; the window test expects 32.
      for (int delayTap = 0; delayTap < delays.length; delayTap++) {
        delaySeries.getData().add(new XYChart.Data<>(delayTap, delays[delayTap]));
      }
      DelayMeasurement_LC.getData().add(delaySeries);
    }
  }
}
