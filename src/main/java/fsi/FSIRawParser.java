package fsi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class FSIRawParser {
	/**
	 * Prefix for every output path, joined with a hard-coded backslash; if it was never set,
	 * string concatenation puts the text "null" in its place.
	 */
	public static String OutFileDirPath;
	
	/**
	 * Returns every line in file order, or null after printing the stack trace on any failure;
	 * callers treat null as no data.
	 */
	private static ArrayList<String> ReadAllFile(String path){
		try {
			ArrayList<String> allLines = new ArrayList<String>();
			
			File rawFile = new File(path);
			FileReader fr = new FileReader(rawFile);
			// Closing the BufferedReader through try-with-resources also closes the FileReader it
			// wraps.
			try(BufferedReader br = new BufferedReader(fr)) {
				String line = br.readLine();
				while(line != null) {
					allLines.add(line);
					line = br.readLine();
				}
			}
			
			return allLines;
		}
		catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
	}
	
	public static void WriteDualFullDataCSV(String rawFilePath, String fullDataFileName) {
		ArrayList<String> DualLines = ReadAllFile(rawFilePath);
		//Remove first line of header
		if(DualLines != null) {
			// The null check comes from ReadAllFile's failure result, but remove(0) runs outside
			// the try block, so an empty file throws IndexOutOfBoundsException out of this method.
			DualLines.remove(0);
		}
		
		FileWriter outFileWriter = null;
		try {
			File outFile = new File(OutFileDirPath + "\\" + fullDataFileName);
			outFileWriter = new FileWriter(outFile);	
			
			//Write header to file
			outFileWriter.write("CLK, RX0, RX1, Status\n");
			
			System.out.println("Writing Full Data CSV");
			System.out.println(outFile.getAbsolutePath());
			
			// When the read failed, the file still gets its header row and nothing else.
			if(DualLines !=null) {
				int delayTapCLK = 0;
				int delayTapRX0 = 0;
				int delayTapRX1 = 0;
				
				for(delayTapCLK = 0; delayTapCLK<32; delayTapCLK++) {
					for(delayTapRX0 = 0; delayTapRX0<32; delayTapRX0++) {
						String line = DualLines.get(delayTapCLK*32+delayTapRX0);
						// Parsed as base-16 into a long; only its low 32 bits are read below, bit
						// n giving RX1 tap n.
						long number = Long.parseLong(line,16);
						
						for(delayTapRX1 = 0; delayTapRX1<32; delayTapRX1++) {
							// Shifting right by the tap moves that bit to position 0 and the mask
							// keeps only it. Example: a line "5" gives 1 for RX1 taps 0 and 2 and
							// 0 for all others.
							short status = (short)((number >> delayTapRX1) & 0x1);
							
							//Write to file
							outFileWriter.write(String.valueOf(delayTapCLK));
							outFileWriter.write(", ");
							outFileWriter.write(String.valueOf(delayTapRX0));
							outFileWriter.write(", ");
							outFileWriter.write(String.valueOf(delayTapRX1));
							outFileWriter.write(", ");
							outFileWriter.write(String.valueOf(status));
							outFileWriter.write("\n");
							
						}	
					}
				}
				
			}
			
		}
		catch(Exception ex) {
			// A malformed hex line or missing line stops output at that point, and the rows
			// already written stay in the file.
			System.out.println("An error occured: " + ex.getMessage());
		}
		finally {
			// The done message prints even after a failed write; only an exception from close
			// itself skips it, and that exception is ignored.
			try {
				if(outFileWriter != null) {
					outFileWriter.close();
				}
				System.out.println("Done Writing Full Data");
			}
			catch(IOException ex) {
				//Do nothing
			}
		}
	}
	
	/**
	 * Writes one 32 by 32 grid per CLK tap: a title cell followed by RX1 headers 0 to 31, then one
	 * row per RX0 starting with the RX0 value, using the same line layout and bit decoding as the
	 * full CSV.
	 */
	public static void WriteDualRX0vsRX1TrellisCSV(String rawFilePath, String rx0vsrx1FileName) {
		ArrayList<String> DualLines = ReadAllFile(rawFilePath);
		//Remove first line of header
		if(DualLines != null) {
			DualLines.remove(0);
		}
		
		FileWriter outFileWriter = null;
		try {
			File outFile = new File(OutFileDirPath + "\\" + rx0vsrx1FileName);
			outFileWriter = new FileWriter(outFile);	
			
			System.out.println("Writing RX0 vs RX1 at different CLK Data CSV");
			System.out.println(outFile.getAbsolutePath());
			
			if(DualLines !=null) {
				int delayTapCLK = 0;
				int delayTapRX0 = 0;
				int delayTapRX1 = 0;
				
				// Each CLK tap gets its own grid, and the blank line written after its 32 rows
				// separates it from the next grid.
				for(delayTapCLK = 0; delayTapCLK<32; delayTapCLK++) {
					//Write CLK comment
					outFileWriter.write("RX0/RX1 at CLK" + String.valueOf(delayTapCLK) + "");
						//Write header
						for(int i=0; i < 32; i++) {
							outFileWriter.write(", " + String.valueOf(i));
						}
						outFileWriter.write("\n");
						for(delayTapRX0 = 0; delayTapRX0<32; delayTapRX0++) {
							outFileWriter.write(String.valueOf(delayTapRX0));
							
							String line = DualLines.get(delayTapCLK*32+delayTapRX0);
							long number = Long.parseLong(line,16);
							
							for(delayTapRX1 = 0; delayTapRX1<32; delayTapRX1++) {
								
								short status = (short)((number >> delayTapRX1) & 0x1);
								
								//Write to file
								outFileWriter.write(", ");
								outFileWriter.write(String.valueOf(status));
									
								}	
								outFileWriter.write("\n");
							}
						outFileWriter.write("\n");
					}
				}
				
			}
			
		catch(Exception ex) {
			System.out.println("An error occured: " + ex.getMessage());
		}
		finally {
			try {
				if(outFileWriter != null) {
					outFileWriter.close();
				}
				System.out.println("Done Writing RX0 vs RX1 at different CLK Data");
			}
			catch(IOException ex) {
				//Do nothing
			}
		}
	}
	
	/**
	 * Fills statuses[clk][rx0][rx1] from the same CLK-major layout. A failed read leaves every
	 * entry false, and parse errors or too few lines are not caught here, so they reach the
	 * caller.
	 */
	public static boolean[][][] GenearateDualArrayRX0vsRX1vsCLK(String rawFilePath){
		ArrayList<String> DualLines = ReadAllFile(rawFilePath);
		//Remove first line of header
		if(DualLines != null) {
			DualLines.remove(0);
		}
		
		//Create a empty 3D boolean array
		boolean[][][] statuses = new boolean[32][32][32];
		
		System.out.println("Generating RX0 vs RX1 at different CLK Data Array");
		
		if(DualLines !=null) {
			int delayTapCLK = 0;
			int delayTapRX0 = 0;
			int delayTapRX1 = 0;
			
			for(delayTapCLK = 0; delayTapCLK<32; delayTapCLK++) {
					for(delayTapRX0 = 0; delayTapRX0<32; delayTapRX0++) {
						
						String line = DualLines.get(delayTapCLK*32+delayTapRX0);
						long number = Long.parseLong(line,16);
						
						for(delayTapRX1 = 0; delayTapRX1<32; delayTapRX1++) {
							
							short status = (short)((number >> delayTapRX1) & 0x1);
							
							//Add status to data array
							statuses[delayTapCLK][delayTapRX0][delayTapRX1] = status == 1;
							}	
						}
					}
			}
		System.out.println("Done Writing RX0 vs RX1 at different CLK Data");
		return statuses;
		}
	
	/**
	 * Single-line files have one hex line per CLK tap, so the line index is the CLK tap itself and
	 * bit n is RX0 tap n; 32 lines are needed after the header.
	 */
	public static void WriteSingleFullDataCSV(String rawFilePath, String fullDataFileName) {
		ArrayList<String> SingleLines = ReadAllFile(rawFilePath);
		//Remove first line of header
		if(SingleLines != null) {
			SingleLines.remove(0);
		}
		
		FileWriter outFileWriter = null;
		try {
			File outFile = new File(OutFileDirPath + "\\" + fullDataFileName);
			outFileWriter = new FileWriter(outFile);	
			
			//Write header to file
			outFileWriter.write("CLK, RX0, Status\n");
			
			System.out.println("Writing Full Data CSV");
			System.out.println(outFile.getAbsolutePath());
			
			if(SingleLines !=null) {
				int delayTapCLK = 0;
				int delayTapRX0 = 0;
				
				for(delayTapCLK = 0; delayTapCLK<32; delayTapCLK++) {
						String line = SingleLines.get(delayTapCLK);
						long number = Long.parseLong(line,16);
						
						for(delayTapRX0 = 0; delayTapRX0<32; delayTapRX0++) {
							short status = (short)((number >> delayTapRX0) & 0x1);
							
							//Write to file
							outFileWriter.write(String.valueOf(delayTapCLK));
							outFileWriter.write(", ");
							outFileWriter.write(String.valueOf(delayTapRX0));
							outFileWriter.write(", ");
							outFileWriter.write(String.valueOf(status));
							outFileWriter.write("\n");
							
						}	
					}
				}
				
			}
			
		catch(Exception ex) {
			System.out.println("An error occured: " + ex.getMessage());
		}
		finally {
			try {
				if(outFileWriter != null) {
					outFileWriter.close();
				}
				System.out.println("Done Writing Full Data");
			}
			catch(IOException ex) {
				//Do nothing
			}
		}
	}
	
	/**
	 * Unlike the full CSV, only passing points are written, one CLK and RX0 pair per set bit, so a
	 * file of all failures holds just the header.
	 */
	public static void WriteSingleScatterplotDataCSV(String rawFilePath, String scatterplotFileName) {
		ArrayList<String> SingleLines = ReadAllFile(rawFilePath);
		//Remove first line of header
		if(SingleLines != null) {
			SingleLines.remove(0);
		}
		
		FileWriter outFileWriter = null;
		try {
			File outFile = new File(OutFileDirPath + "\\" + scatterplotFileName);
			outFileWriter = new FileWriter(outFile);	
			
			//Write header to file
			outFileWriter.write("CLK, RX0\n");
			
			System.out.println("Writing Rx0 vs CLK CSV");
			System.out.println(outFile.getAbsolutePath());
			
			if(SingleLines !=null) {
				int delayTapCLK = 0;
				int delayTapRX0 = 0;
				
				for(delayTapCLK = 0; delayTapCLK<32; delayTapCLK++) {
						String line = SingleLines.get(delayTapCLK);
						long number = Long.parseLong(line,16);
						
						for(delayTapRX0 = 0; delayTapRX0<32; delayTapRX0++) {
							short status = (short)((number >> delayTapRX0) & 0x1);
							
							//Write to file
							if(status > 0) {
								outFileWriter.write(String.valueOf(delayTapCLK));
								outFileWriter.write(", ");
								outFileWriter.write(String.valueOf(delayTapRX0));
								outFileWriter.write("\n");
							}
							
						}	
					}
				}
				
			}
			
		catch(Exception ex) {
			System.out.println("An error occured: " + ex.getMessage());
		}
		finally {
			try {
				if(outFileWriter != null) {
					outFileWriter.close();
				}
				System.out.println("Done Writing Full Data");
			}
			catch(IOException ex) {
				//Do nothing
			}
		}
	}
	
	/**
	 * CLK values written here are absolute: the loop starts at the execution point's CLK delay and
	 * GetStatus subtracts that delay again to reach the stored row. A null collection yields a
	 * header-only file.
	 */
	public static void WriteSingleScatterplotDataCSV(RX1vsCLKCollection rx1vsclkCollection, String scatterplotFileName) {
		FileWriter outFileWriter = null;
		try {
			File outFile = new File(OutFileDirPath + "\\" + scatterplotFileName);
			outFileWriter = new FileWriter(outFile);	
			
			//Write header to file
			outFileWriter.write("CLK, RX1\n");
			
			System.out.println("Writing RX1 vs CLK CSV at acceptable execution points.");
			System.out.println(outFile.getAbsolutePath());
			
			if(rx1vsclkCollection !=null) {
				int delayTapCLK = 0;
				int delayTapRX1 = 0;
				
				//The collection only holds rows from its execution point's CLK delay onwards
				for(delayTapCLK = rx1vsclkCollection.rx0clkExecutionPoint.CLKDelay; delayTapCLK<32; delayTapCLK++) {
						for(delayTapRX1 = 0; delayTapRX1<32; delayTapRX1++) {
							// When the grid was built, rows past the point where RX0 reached 32
							// were left false, so they add no lines here.
							boolean status = rx1vsclkCollection.GetStatus(delayTapCLK, delayTapRX1);
							
							//Write to file
							if(status) {
								outFileWriter.write(String.valueOf(delayTapCLK));
								outFileWriter.write(", ");
								outFileWriter.write(String.valueOf(delayTapRX1));
								outFileWriter.write("\n");
							}
							
						}	
					}
				}
				
			}
			
		catch(Exception ex) {
			System.out.println("An error occured: " + ex.getMessage());
		}
		finally {
			try {
				if(outFileWriter != null) {
					outFileWriter.close();
				}
				System.out.println("Done Writing Full Data");
			}
			catch(IOException ex) {
				//Do nothing
			}
		}
	}
	
	/**
	 * Produces statuses[clk][rx0]; a failed read returns an all-false grid, and parse errors or
	 * fewer than 32 lines propagate to the caller.
	 */
	public static boolean[][] GenearateSingleArrayRX0vsCLK(String rawFilePath){
		ArrayList<String> SingleLines = ReadAllFile(rawFilePath);
		//Remove first line of header
		if(SingleLines != null) {
			SingleLines.remove(0);
		}
		
		//Create a empty 2D boolean array
		boolean[][] statuses = new boolean[32][32];
		
		System.out.println("Generating RX0 vs CLK");
		
		if(SingleLines !=null) {
			int delayTapRX0 = 0;
			int delayTapCLK = 0;
			
			for(delayTapCLK = 0; delayTapCLK<32; delayTapCLK++) {
					for(delayTapRX0 = 0; delayTapRX0<32; delayTapRX0++) {
						
						// The line depends only on the CLK tap, so every RX0 bit of one CLK comes
						// from the same parsed value.
						String line = SingleLines.get(delayTapCLK);
						long number = Long.parseLong(line,16);
						
						short status = (short)((number >> delayTapRX0) & 0x1);
							
						//Add status to data array
						statuses[delayTapCLK][delayTapRX0] = status == 1;
						}	
					}
			}
		System.out.println("Done Writing RX0 vs CLK");
		return statuses;
		}
	
	/**
	 * Returns the mean of 10 decimal samples for each of the 32 taps; a failed read returns all
	 * zeros, while fewer than 320 lines or a non-numeric line throws to the caller.
	 */
	public static double[] GenearateDelayMeasurementArray(String rawFilePath) {
		ArrayList<String> delayMeasurementLines = ReadAllFile(rawFilePath);
		//Remove first line of header
		if(delayMeasurementLines != null) {
			delayMeasurementLines.remove(0);
		}
		
		//Create a empty array
		double[] delays = new double[32];
		
		System.out.println("Generating Delay Measurement Data Array");
		
		if(delayMeasurementLines !=null) {
			for(int delayTap = 0; delayTap<32; delayTap++) {
				double delayTapMeasure = 0.0;
				for(int sample = 0; sample < 10; sample++) {
					String line = delayMeasurementLines.get(delayTap*10+sample);
					double number = Double.valueOf(line);
					
					// Each sample is divided by 10 before adding, so five samples of 1.0 and five
					// of 2.0 average to 1.5.
					delayTapMeasure = delayTapMeasure + (number/10.0);
				}
				
				delays[delayTap] = delayTapMeasure;
			}
		}
		
		System.out.println("Done Delay Measurement Data Array");
		return delays;
	}
}
