package cyladex;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * Starts the program on its main menu. The paths of the chosen input files are kept here, shared
 * by every window; "" means no file has been chosen yet.
 */
public class CylaDex extends Application {
    public static String singleFilePath = "";
    public static String dualFilePath = "";
    public static String delayMeasureFilePath = "";

    @Override
    public void start(Stage stage) throws Exception {
        Parent root = FXMLLoader.load(getClass().getResource("/cyladex/MainMenu_FXML.fxml"));
        stage.setTitle("CylaDex");
        stage.getIcons().add(new Image(getClass().getResourceAsStream("/images/TI_logo_small.png")));
        stage.setScene(new Scene(root));
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
