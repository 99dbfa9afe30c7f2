/*
 * Draws JavaFX bubble charts of a 32×32×32 pass/fail table of delay settings, indexed as
 * data[clk][rx0][rx1]. After the FXML loader injects the tabs, scroll panes, boxes and table, a
 * caller passes the window to SetStage and the results to SetData. SetData picks one view, draws
 * its charts into that view's VBox and removes the other three tabs. Three of the four views draw
 * 32 charts, one per slice of the cube, each with one series of passing cells and one of failing
 * cells. The single-chart view also asks FSICore for an execution point, overlays it as a diagonal
 * of bubbles and lists the same diagonal in the table.
 */
package calrevex.dualline.trellis;

import fsi.FSICore;
import fsi.FSIExecutionPoint;
import fsi.RX1vsCLKCollection;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.print.PrinterJob;
import javafx.scene.SnapshotParameters;
import javafx.scene.chart.BubbleChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class GraphFSIDelayTrellis_FXMLController implements Initializable {

  /**
   * Each view has its own tab, scroll pane and VBox; the chart builders add charts to the VBox and
   * size them from the matching scroll pane.
   */
  @FXML
  private Tab SetRX0CLKvsRX1_TAB;
  @FXML
  private ScrollPane AllGraphsSetRX0CLKvsRX1_SP;
  @FXML
  private VBox AllGraphsSetRX0CLKvsRX1_VB;

  @FXML
  private TableView<ExecutionPointItem> ExecutionPointTable_TV;
  @FXML
  private TableColumn ExecutionPointCLK_TC;
  @FXML
  private TableColumn ExecutionPointRX0_TC;
  @FXML
  private TableColumn ExecutionPointRX1_TC;

  @FXML
  private Label ExecutionPoints_L;

  /**
   * Selects which pair of delays is plotted; each constant matches one tab that SetData keeps
   * while removing the other three.
   */
  public enum GraphMode {
    RX0vsCLK,
    Rx1vsCLK,
    RX0vsRX1,
    SetRX0CLKvsRX1
  }
  
  /**
   * Starts as the single-chart view; SetData overwrites it whenever data is non-null, so a value
   * from SetMode lasts only until then.
   */
  GraphMode Mode = GraphMode.SetRX0CLKvsRX1;

  /**
   * Used only as the owner window of the print dialog in screenshot.
   */
  private Stage ParentStage;


   
  @FXML
  private VBox AllGraphs_VB;
  @FXML
  private ScrollPane AllGraphs_SP;
  @FXML
  private ScrollPane AllGraphsRX0vsCLK_SP;
  @FXML
  private VBox AllGraphsRX0vsCLK_VB;
  @FXML
  private ScrollPane AllGraphsRX1vsCLK_SP;
  @FXML
  private VBox AllGraphsRX1vsCLK_VB;
  @FXML
  private Tab RX0vsRX1_TAB;
  @FXML
  private Tab RX0vsCLK_TAB;
  @FXML
  private Tab RX1vsCLK_TAB;
  @FXML
  private TabPane TabPane_TP;
  /**
   * Initializes the controller class.
   */
  @Override
  public void initialize(URL url, ResourceBundle rb) {
  }  
  
  public void SetStage(Stage stage) {
    ParentStage = stage;
  }
  
  public void SetMode(GraphMode mode) {
    Mode = mode;
  }
  
  /**
   * Null data leaves the window untouched. Otherwise a null execPoint selects the RX1-vs-CLK
   * trellis and a non-null one selects the single chart around that point. The branch that runs
   * draws its charts and then removes the three other tabs.
   */
  public void SetData(boolean[][][] data, FSIExecutionPoint execPoint) {
    if (data != null) {
      if  (execPoint == null)
        Mode = GraphMode.Rx1vsCLK;
      else
        Mode = GraphMode.SetRX0CLKvsRX1;
      
      if (Mode == GraphMode.RX0vsRX1) {
        CreateRX0vsRX1Charts(data);
        TabPane_TP.getTabs().remove(RX0vsCLK_TAB);
        TabPane_TP.getTabs().remove(RX1vsCLK_TAB);
        TabPane_TP.getTabs().remove(SetRX0CLKvsRX1_TAB);
      } else if (Mode == GraphMode.RX0vsCLK) {
        CreateRX0vsCLKCharts(data);
        TabPane_TP.getTabs().remove(RX0vsRX1_TAB);
        TabPane_TP.getTabs().remove(RX1vsCLK_TAB);
        TabPane_TP.getTabs().remove(SetRX0CLKvsRX1_TAB);
      } else if (Mode == GraphMode.Rx1vsCLK) {
        CreateRX1vsCLKCharts(data);
        TabPane_TP.getTabs().remove(RX0vsRX1_TAB);
        TabPane_TP.getTabs().remove(RX0vsCLK_TAB);
        TabPane_TP.getTabs().remove(SetRX0CLKvsRX1_TAB);
      } else if ((execPoint != null)) {
        CreateSetRX0CLKvsRX1Chart(data, execPoint);
        TabPane_TP.getTabs().remove(RX0vsCLK_TAB);
        TabPane_TP.getTabs().remove(RX0vsRX1_TAB);
        TabPane_TP.getTabs().remove(RX1vsCLK_TAB);
      }
    }
  }
  
  private void CreateSetRX0CLKvsRX1Chart(boolean[][][] data, FSIExecutionPoint execPoint) {
    // The -1 and 32 bounds leave a one-unit margin around the 0–31 delay range on both axes.
    NumberAxis xAxis = new NumberAxis(-1, 32, 2);
    NumberAxis yAxis = new NumberAxis(-1, 32, 2);
    xAxis.setLabel("CLK Delay");
    yAxis.setLabel("RX1 Delay");
    // Here CLK is on x and RX1 on y, the transpose of the RX1-vs-CLK trellis, which puts RX1 on x.
    BubbleChart<Number, Number> blc = new BubbleChart<Number, Number>(xAxis, yAxis);
    blc.setTitle("RX1 Delay vs. Set RX0 and CLK ");

    
    XYChart.Series successSeries = new XYChart.Series();
    successSeries.setName("Success");
    XYChart.Series failSeries = new XYChart.Series();
    failSeries.setName("Failure");
    
    // Extract the RX1 vs. CLK collection for the given execution point.
    RX1vsCLKCollection rx1VsCLK = FSICore.GenerateSingleLineRX1vsCLKArray(data, execPoint);
    // The point derived from the collection, not the caller's execPoint, drives the overlay, the
    // table and the label. When it is null the overlay is skipped, the table is emptied and the
    // label keeps its old text.
    FSIExecutionPoint dualLineExePoint = FSICore.CalculateDualLineExecutionPoint(rx1VsCLK);
    
    // The collection holds only the rows from the point's CLK delay on, so every (CLK, RX1) cell
    // from there lands in exactly one series, (32 - CLKDelay) * 32 points in all. Success bubbles
    // (0.4) are drawn larger than failures (0.1).
    for (int clk=execPoint.CLKDelay; clk< 32; clk++){
      for (int rx1=0; rx1< 32; rx1++) {
        if (rx1VsCLK.GetStatus(clk, rx1)) {
          successSeries.getData().add(new XYChart.Data(clk, rx1, 0.4));
        } else {
          failSeries.getData().add(new XYChart.Data(clk,rx1,0.1));
        }
      }
    }
    blc.getData().addAll(successSeries);
    blc.getData().addAll(failSeries);
    blc.prefHeightProperty().bind(AllGraphsSetRX0CLKvsRX1_SP.heightProperty());
    blc.maxHeightProperty().bind(AllGraphsSetRX0CLKvsRX1_SP.heightProperty());
    blc.minHeightProperty().bind(AllGraphsSetRX0CLKvsRX1_SP.heightProperty());
    
    // Width is bound to the pane's height as well, so the chart stays square at the pane's height.
    // The same six bindings recur in every chart builder, each with its own view's scroll pane.
    blc.prefWidthProperty().bind(AllGraphsSetRX0CLKvsRX1_SP.heightProperty());
    blc.maxWidthProperty().bind(AllGraphsSetRX0CLKvsRX1_SP.heightProperty());
    blc.minWidthProperty().bind(AllGraphsSetRX0CLKvsRX1_SP.heightProperty());
    AddExecutionPointToChart(blc, dualLineExePoint);
    SetExecutionPointTable(dualLineExePoint);
    if (dualLineExePoint != null) {
      ExecutionPoints_L.setText("Selected Execution Point: (CLK = "+
                                 dualLineExePoint.CLKDelay +
                                ", RX0 = " + dualLineExePoint.RX0Delay + 
                                ", RX1 = " + dualLineExePoint.RX1Delay + ")");
    }
    AllGraphsSetRX0CLKvsRX1_VB.getChildren().add(blc);
  }
  
  /**
   * Draws a 0.5 bubble at (CLK, RX1), then a 0.2 bubble on each step of the diagonal from that
   * cell, with CLK and RX1 each rising by one. It stops when CLK reaches 32 and skips cells whose
   * RX1 is 32 or more. For CLK 28 and RX1 30 the diagonal adds (28,30) and (29,31) and drops
   * (30,32) and (31,33). The first diagonal bubble sits on the same cell as the large one.
   */
  public void AddExecutionPointToChart(BubbleChart chart, FSIExecutionPoint point) {
    if (point != null) {
      XYChart.Series execPointSeries = new XYChart.Series();
      execPointSeries.setName("Execution Point");          
      execPointSeries.getData().add(new XYChart.Data(point.CLKDelay, point.RX1Delay, 0.5));
      int y=point.RX1Delay;
      for (int x=point.CLKDelay; x< 32; x++) {
        if (y < 32) {
          execPointSeries.getData().add(new XYChart.Data(x, y, 0.2));
        }
        y++;
      }
      chart.getData().add(execPointSeries);
    }
  }
  
  /**
   * A fresh list replaces the items on every call, so a null point leaves the table empty. The
   * rows follow the same diagonal as AddExecutionPointToChart, with RX0 rising too. For CLK 28,
   * RX0 5 and RX1 30 the rows are (clk 28, rx0 5, rx1 30) and (clk 29, rx0 6, rx1 31).
   */
  private void SetExecutionPointTable(FSIExecutionPoint point) {
    ObservableList<ExecutionPointItem> tableData = FXCollections.observableArrayList();
    // These names must match the getters getClk, getRx0 and getRx1 of ExecutionPointItem, which
    // PropertyValueFactory finds by reflection.
    ExecutionPointCLK_TC.setCellValueFactory(new PropertyValueFactory<>("clk"));
    ExecutionPointRX0_TC.setCellValueFactory(new PropertyValueFactory<>("rx0"));
    ExecutionPointRX1_TC.setCellValueFactory(new PropertyValueFactory<>("rx1"));
    ExecutionPointTable_TV.setItems(tableData);
    
    if (point!= null) {
      int y=point.RX1Delay;
      for (int x=point.CLKDelay; x< 32; x++) {
        if (y < 32) {
          // i counts steps from the starting CLK, so RX0 advances in lockstep with CLK and RX1
          // along the diagonal.
          int i = x - point.CLKDelay;
          tableData.add(new ExecutionPointItem(point.RX0Delay+i, y, x));
        }
        y++;
      }
    }
  }
  
  /*
    Create 32 distinctive RX0 vs RX1 Bubble Charts, representing Trellis for each CLK Delay Line.
  */
  public void CreateRX0vsRX1Charts(boolean[][][] data) {    
    // Loop over every CLK delay and create graph for RX0 vs. RX1.
    for (int clk=0; clk< 32; clk++){
      //Defining the axes
      NumberAxis xAxis = new NumberAxis(-1, 32, 2);
      NumberAxis yAxis = new NumberAxis(-1, 32, 2);
      xAxis.setLabel("RX0 Delay");
      yAxis.setLabel("RX1 Delay");
      BubbleChart<Number, Number> blc = new BubbleChart<Number, Number>(xAxis, yAxis);
      blc.setTitle("CLK Delay " + String.valueOf(clk));
      
      // Create Serieses to represent SUCCESS and FAILURE.
      XYChart.Series successSeries = new XYChart.Series();
      successSeries.setName("Success");
      XYChart.Series failSeries = new XYChart.Series();
      failSeries.setName("Failure");
      
      // Loop over RX0, RX1 for current CLK delay and fill series.
      for (int rx0=0; rx0< 32; rx0++){
        for (int rx1=0; rx1< 32; rx1++) {
          // Each of the 32 charts covers all 32×32 = 1024 (rx0, rx1) cells of its CLK slice, and
          // every cell lands in exactly one of the two series.
          if (data[clk][rx0][rx1]) {
            successSeries.getData().add(new XYChart.Data(rx0, rx1, 0.4));
          } else {
            failSeries.getData().add(new XYChart.Data(rx0, rx1, 0.1));
          }   
        }
      }
      
      // Add the series to the Bubble Chart.
      blc.getData().addAll(successSeries);
      blc.getData().addAll(failSeries);
      
      blc.prefHeightProperty().bind(AllGraphs_SP.heightProperty());
      blc.maxHeightProperty().bind(AllGraphs_SP.heightProperty());
      blc.minHeightProperty().bind(AllGraphs_SP.heightProperty());
      
      blc.prefWidthProperty().bind(AllGraphs_SP.heightProperty());
      blc.maxWidthProperty().bind(AllGraphs_SP.heightProperty());
      blc.minWidthProperty().bind(AllGraphs_SP.heightProperty());
      
      // Charts stack vertically in the VBox, and the scroll pane moves through the 32 of them.
      AllGraphs_VB.getChildren().add(blc);
    }
  }

  /**
   * Slices the cube by RX1 instead. Chart number rx1 puts RX0 on x and CLK on y, so
   * data[clk][rx0][rx1] appears at (rx0, clk) in that chart.
   */
  public void CreateRX0vsCLKCharts(boolean[][][] data) {
    // Loop over every RX1 delay and create graph for RX0 vs. CLK.
    for (int rx1=0; rx1< 32; rx1++){
      //Defining the axes
      NumberAxis xAxis = new NumberAxis(-1, 32, 2);
      NumberAxis yAxis = new NumberAxis(-1, 32, 2);
      xAxis.setLabel("RX0 Delay");
      yAxis.setLabel("CLK Delay");
      BubbleChart<Number, Number> blc = new BubbleChart<Number, Number>(xAxis, yAxis);
      blc.setTitle("RX1 Delay " + String.valueOf(rx1));
      
      // Create Serieses to represent SUCCESS and FAILURE.
      XYChart.Series successSeries = new XYChart.Series();
      successSeries.setName("Success");
      XYChart.Series failSeries = new XYChart.Series();
      failSeries.setName("Failure");
      
      // Loop over CLK, RX0 for RX1 delay and fill series.
      for (int clk=0; clk< 32; clk++){
        for (int rx0=0; rx0< 32; rx0++) {
          if (data[clk][rx0][rx1]) {
            successSeries.getData().add(new XYChart.Data(rx0, clk, 0.4));
          } else {
            failSeries.getData().add(new XYChart.Data(rx0, clk, 0.1));
          }   
        }
      }
      
      // Add the series to the Bubble Chart.
      blc.getData().addAll(successSeries);
      blc.getData().addAll(failSeries);
      
    blc.prefHeightProperty().bind(AllGraphsRX0vsCLK_SP.heightProperty());
    blc.maxHeightProperty().bind(AllGraphsRX0vsCLK_SP.heightProperty());
    blc.minHeightProperty().bind(AllGraphsRX0vsCLK_SP.heightProperty());
    
    blc.prefWidthProperty().bind(AllGraphsRX0vsCLK_SP.heightProperty());
    blc.maxWidthProperty().bind(AllGraphsRX0vsCLK_SP.heightProperty());
    blc.minWidthProperty().bind(AllGraphsRX0vsCLK_SP.heightProperty());
      AllGraphsRX0vsCLK_VB.getChildren().add(blc);
    }
  }
  
  /**
   * Slices the cube by RX0. Chart number rx0 puts RX1 on x and CLK on y, so data[clk][rx0][rx1]
   * appears at (rx1, clk) in that chart.
   */
  public void CreateRX1vsCLKCharts(boolean[][][] data) {
    // Loop over every RX0 delay and create graph for RX1 vs. CLK.
    for (int rx0=0; rx0< 32; rx0++){
      //Defining the axes
      NumberAxis xAxis = new NumberAxis(-1, 32, 2);
      NumberAxis yAxis = new NumberAxis(-1, 32, 2);
      xAxis.setLabel("RX1 Delay");
      yAxis.setLabel("CLK Delay");
      BubbleChart<Number, Number> blc = new BubbleChart<Number, Number>(xAxis, yAxis);
      blc.setTitle("RX0 Delay " + String.valueOf(rx0));
      
      // Create Serieses to represent SUCCESS and FAILURE.
      XYChart.Series successSeries = new XYChart.Series();
      successSeries.setName("Success");
      XYChart.Series failSeries = new XYChart.Series();
      failSeries.setName("Failure");
      
      // Loop over CLK, RX1 for RX0 delay and fill series.
      for (int clk=0; clk< 32; clk++){
        for (int rx1=0; rx1< 32; rx1++) {
          if (data[clk][rx0][rx1]) {
            successSeries.getData().add(new XYChart.Data(rx1, clk, 0.4));
          } else {
            failSeries.getData().add(new XYChart.Data(rx1, clk, 0.1));
          }   
        }
      }
      
      // Add the series to the Bubble Chart.
      blc.getData().addAll(successSeries);
      blc.getData().addAll(failSeries);
      
    blc.prefHeightProperty().bind(AllGraphsRX1vsCLK_SP.heightProperty());
    blc.maxHeightProperty().bind(AllGraphsRX1vsCLK_SP.heightProperty());
    blc.minHeightProperty().bind(AllGraphsRX1vsCLK_SP.heightProperty());
    
    blc.prefWidthProperty().bind(AllGraphsRX1vsCLK_SP.heightProperty());
    blc.maxWidthProperty().bind(AllGraphsRX1vsCLK_SP.heightProperty());
    blc.minWidthProperty().bind(AllGraphsRX1vsCLK_SP.heightProperty());
      AllGraphsRX1vsCLK_VB.getChildren().add(blc);
    }
  }

  /**
   * Writes a PNG snapshot of the first chart in the RX0-vs-RX1 box to chart.png in the working
   * directory, then prints the whole box rather than the image. get(0) throws
   * IndexOutOfBoundsException when that box is empty, which it stays unless CreateRX0vsRX1Charts
   * has run. A failed write is only printed to the error stream, and printing still goes ahead.
   */
  private void screenshot(ActionEvent event) {
    // Screenshot of FIRST bubble chart.
    WritableImage image = AllGraphs_VB.getChildren().get(0).snapshot(new SnapshotParameters(), null);
    File file = new File("chart.png");
    try {
      ImageIO.write(SwingFXUtils.fromFXImage(image, null), "png", file);
    } catch (IOException e) {
      e.printStackTrace();
    }
    // createPrinterJob returns null when no printer is available, and printing is then skipped.
    PrinterJob job = PrinterJob.createPrinterJob();
    if(job != null){
      job.showPrintDialog(ParentStage);
      job.printPage(AllGraphs_VB);
      job.endJob();
    }  
  }

 /**
  * Row model for the execution-point table. As an inner class, each instance is tied to a
  * controller, and only the controller can build one through the private constructor.
  */
 public class ExecutionPointItem {
    private final SimpleIntegerProperty clk;
    private final SimpleIntegerProperty rx0;
    private final SimpleIntegerProperty rx1;
    
    /**
     * Arguments come in (rx0, rx1, clk) order rather than field order, and SetExecutionPointTable
     * passes them in that order.
     */
    private ExecutionPointItem(int rx0, int rx1, int clk) {
			this.clk = new SimpleIntegerProperty(clk);
      this.rx0 = new SimpleIntegerProperty(rx0);
      this.rx1 = new SimpleIntegerProperty(rx1);
		}

		/**
		 * Each getter is what PropertyValueFactory reads for the column of the same name, so
		 * renaming one breaks that column's binding.
		 */
		public int getClk() {
			return clk.get();
		}

		public void setClk(int clk) {
			this.clk.set(clk);
		}
		
		public int getRx0() {
			return rx0.get();
		}

		public void setRx0(int rx0) {
			this.rx0.set(rx0);
		}
		
		public int getRx1() {
			return rx1.get();
		}

		public void setRx1(int rx1) {
			this.rx1.set(rx1);
		}
  }
}
