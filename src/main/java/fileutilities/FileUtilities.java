package fileutilities;

import java.io.File;

import javafx.scene.control.Alert;
import javafx.stage.FileChooser;

public class FileUtilities {

    /**
     * Shows a modal information dialog and returns once it is closed.
     */
    public static void ShowDialog(String title, String header, String content) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        alert.showAndWait();
    }

    /**
     * Shows an open-file chooser filtered to the given patterns, such as "*" or "*.txt". Returns
     * the chosen file, or null when the chooser is cancelled.
     */
    public static File ChooseFile(String title, String[] extensions) {
        FileChooser chooser = new FileChooser();
        chooser.setTitle(title);
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(String.join(", ", extensions), extensions));
        return chooser.showOpenDialog(null);
    }
}
