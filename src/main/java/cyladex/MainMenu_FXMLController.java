/*
 * Every menu button opens a new JavaFX window built from an FXML resource, with the same icon. The
 * analysis buttons first ask for any input file whose path in a CylaDex static field is still
 * empty, and store the chosen absolute path there, so later clicks in any handler reuse it without
 * asking. The single-line and dual-line handlers then parse those files with FSIRawParser and
 * FSICore, and pass the results to the new window's controller before showing it. Each handler
 * catches and prints its own exceptions, so a window that fails to open leaves the menu usable.
 */
package cyladex;

import fileutilities.FileUtilities;

import fsi.FSICore;
import fsi.FSIExecutionPoint;
import fsi.FSIRawParser;

import calrevex.dualline.trellis.GraphFSIDelayTrellis_FXMLController;
import calrevex.singleline.GraphFSIDelaySingleLine_FXMLController;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * Main menu controller. Each button opens a new, independent window, and any number of these can
 * be open at once. File paths live in static fields of CylaDex, so a file
 * chosen in one handler is reused by the others.
 */
public class MainMenu_FXMLController implements Initializable {

    
    @FXML
    private Button ViewExampleData_B;
    @FXML
    private Button SingleLineRX0vsCLK_B;
    @FXML
    private Button DualLineCLKTrellis_B;
    @FXML
    private Button DelayTapMeasurement_B;
        
    // Start up menu, pick option for use
    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }

    @FXML
    private void ViewExampleData_B_Click(ActionEvent event) {
        try{
           Stage stage = new Stage();
           
           // The example window needs no input file, so this handler never prompts and passes no
           // data to its controller.
           FXMLLoader loader = new FXMLLoader(getClass().getResource("/calrevex/singleline/example/GraphFSIDelaySingleLineExamples_FXML.fxml"));
           
           Parent root = loader.load();
           
           Scene scene = new Scene(root);
           
           // The icon is added before show() so the window appears with it from the start.
           stage.getIcons().add(new Image(this.getClass().getResourceAsStream("/images/TI_logo_small.png")));
            stage.setScene(scene);
            stage.show();
            
       }catch(Exception ex){
           // A failed load only prints the trace; no window appears and the menu keeps working.
           ex.printStackTrace();
       }
    
    }

    @FXML
    private void SingleLineRX0vsCLK_B_Click(ActionEvent event) {
        // These stay null if no file is chosen, and the controller then receives null data.
        boolean[][] rx0VsclkArray = null;
        FSIExecutionPoint point = null;
        
        // An empty path means no file has been chosen yet. Calling equals on the literal keeps
        // this test from throwing when the field holds null.
        if("".equals(CylaDex.singleFilePath)){
            FileUtilities.ShowDialog("Select an input!", "Please select a the file containing the saved memory for the single data line communication!", "The single data line communication file must be selected next!");
            File file  = FileUtilities.ChooseFile("Select the single line data file", new String[]{"*"});
            // A cancelled chooser returns null, which leaves the path empty so the next click asks
            // again.
            if(file != null){
                CylaDex.singleFilePath = file.getAbsolutePath();
            }
        }
        
        // This is checked again because the chooser above may have been cancelled. Parsing yields
        // the RX0-versus-CLK boolean grid, and the execution point is computed from that grid.
        if(!"".equals(CylaDex.singleFilePath)){      
            rx0VsclkArray = FSIRawParser.GenearateSingleArrayRX0vsCLK(CylaDex.singleFilePath);
            point = FSICore.CalculateSingleLineExecutionPoint(rx0VsclkArray);
        }
        
        // The window opens even when no file was chosen, with null data and a title of just a
        // single space.
        try{
            Stage singleStage = new Stage();        
            FXMLLoader loaderSingle = new FXMLLoader(getClass().getResource("/calrevex/singleline/GraphFSIDelaySingleLine_FXML.fxml"));           
            Parent rootSingle = loaderSingle.load();            
            // getController() returns the controller only after load() has built it from the FXML,
            // so this order is required.
            GraphFSIDelaySingleLine_FXMLController controllerSingle = loaderSingle.getController();
            controllerSingle.SetData(rx0VsclkArray);
            // The controller is given its own stage, one per window.
            controllerSingle.SetStage(singleStage);
            Scene sceneSingle = new Scene(rootSingle);

            // The title is the file path followed by the execution point's text, or by nothing
            // when no point was computed.
            String pointValue = "";
            if(point != null){
                pointValue = point.toString();
            }
            singleStage.setTitle(CylaDex.singleFilePath + " " +pointValue);

            singleStage.setScene(sceneSingle);

            singleStage.getIcons().add(new Image(this.getClass().getResourceAsStream("/images/TI_logo_small.png")));
            singleStage.show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @FXML
    private void DualLineCLKTrellis_B_Click(ActionEvent event) {
        try{
            Stage dualStage = new Stage();
            // This view needs both files: the single-line file supplies the execution point and
            // the dual-line file supplies the three-dimensional RX0/RX1/CLK data.
            dualStage.setTitle("RX0/CLK Set vs RX1");

            FSIExecutionPoint execPoint = null;
            boolean[][][] rx0Vsrx1Array = null;
            
            // Each file is prompted for separately. Cancelling one chooser does not skip the
            // other.
            if("".equals(CylaDex.singleFilePath)){
                FileUtilities.ShowDialog("Select an input!", "Please select a the file containing the saved memory for the single data line communication!", "The single data line communication file must be selected next!");
                File file  = FileUtilities.ChooseFile("Select the single line data file", new String[]{"*"});
                if(file != null){
                    CylaDex.singleFilePath = file.getAbsolutePath();
                }
            }   
            
            if("".equals(CylaDex.dualFilePath)){
                FileUtilities.ShowDialog("Select an input!", "Please select a the file containing the saved memory for the dual data line communication!", "The dual data line communication file must be selected next!");
                File file  = FileUtilities.ChooseFile("Select the dual line data file", new String[]{"*"});
                if(file != null){
                    CylaDex.dualFilePath = file.getAbsolutePath();
                }
            }

            // The single-line grid is used here only to compute the execution point; the grid
            // itself is not passed to the trellis.
            if(!"".equals(CylaDex.singleFilePath)){      
                boolean[][] rx0VsclkArray = FSIRawParser.GenearateSingleArrayRX0vsCLK(CylaDex.singleFilePath);
                execPoint = FSICore.CalculateSingleLineExecutionPoint(rx0VsclkArray);
            }
            
            // Each file is parsed independently, so either argument below may be null when its
            // file was not chosen.
            if(!"".equals(CylaDex.dualFilePath)){      
                rx0Vsrx1Array = FSIRawParser.GenearateDualArrayRX0vsRX1vsCLK(CylaDex.dualFilePath);
            }
          
            FXMLLoader loaderDual = new FXMLLoader(getClass().getResource("/calrevex/dualline/trellis/GraphFSIDelayTrellis_FXML.fxml"));      
            Parent rootDual = loaderDual.load();            
            GraphFSIDelayTrellis_FXMLController controllerDual = loaderDual.getController();
            // Data is set after load() and before show(), so the controller has it before the
            // window is displayed.
            controllerDual.SetData(rx0Vsrx1Array, execPoint);
            controllerDual.SetStage(dualStage);
            Scene sceneDual = new Scene(rootDual);  
            dualStage.getIcons().add(new Image(this.getClass().getResourceAsStream("/images/TI_logo_small.png")));
            dualStage.setScene(sceneDual);
            dualStage.show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @FXML
    private void DelayTapMeasurement_B_Click(ActionEvent event) {
        try{
            // The delay measurement file is tracked in its own path field, separate from the
            // single-line and dual-line files.
            if("".equals(CylaDex.delayMeasureFilePath)){
                FileUtilities.ShowDialog("Select an input!", "Please select a the file containing the saved memory for the delay measurement!", "The delay measurement file must be selected next!");
                File file  = FileUtilities.ChooseFile("Select the delay measurement file", new String[]{"*"});
                if(file != null){
                    CylaDex.delayMeasureFilePath = file.getAbsolutePath();
                }
            }
            
            // Unlike the other two analysis handlers, this one makes no controller call; only the
            // shared path field is updated before the window opens.
            Stage stage = new Stage();
            
            stage.setTitle("Delay Measurement");
           
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/calrevex/delaymeasurement/GraphFSIDelayMeasurement_FXML.fxml"));
           
            Parent root = loader.load();
           
            Scene scene = new Scene(root);
           
            stage.getIcons().add(new Image(this.getClass().getResourceAsStream("/images/TI_logo_small.png")));
            stage.setScene(scene);
            stage.show();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    
}
