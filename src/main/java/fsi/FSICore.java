package fsi;

public class FSICore {
	/**
	 * data is indexed [clk][rx0]. Only row 0 (the RX0 sweep at CLK 0) and column 0 (the CLK sweep
	 * at RX0 0) are examined. Returns (RX0Delay, CLKDelay) near the middle of the passing band, or
	 * null when the edge pattern matches no scenario.
	 */
	public static FSIExecutionPoint CalculateSingleLineExecutionPoint(boolean[][] data){
		final int xLengthOfData = data[0].length;
		final int yLengthOfData = data.length;
		System.out.println("Data Size: " + String.valueOf(xLengthOfData) + ", " + String.valueOf(yLengthOfData));
		
		//Check if the line intersect the x-axis
		int[] xIntercepts = new int[2];
		// Edges are counted from an assumed false before index 0, so a row that starts passing
		// records index 0. A rising edge stores the first passing index and a falling edge stores
		// the first failing one. Only the first two edges are stored; a row with more edges is
		// still counted, matches no scenario and gives null.
		int xNumberOfIntercepts = 0;
		boolean previousValue = false;
		for(int x=0; x<xLengthOfData; x++) {
			boolean currentValue = data[0][x];
			if(previousValue != currentValue) {
				if(xNumberOfIntercepts < 2) {
					xIntercepts[xNumberOfIntercepts] = x;
				}
				xNumberOfIntercepts++;
			}
			previousValue = currentValue;
		}
		System.out.println("Number of X Intercepts: " + String.valueOf(xNumberOfIntercepts));
		System.out.println("X-Intercepts: " + String.valueOf(xIntercepts[0]) + ", " + String.valueOf(xIntercepts[1]));
		
		//Check if the line intersect the y-axis
		int[] yIntercepts = new int[2];
		// Column 0 follows the same edge rule and stores only its first two edges too.
		int yNumberOfIntercepts = 0;
		previousValue = false;
		for(int y=0; y<yLengthOfData; y++) {
			boolean currentValue = data[y][0];
			if(previousValue != currentValue) {
				if(yNumberOfIntercepts < 2) {
					yIntercepts[yNumberOfIntercepts] = y;
				}
				yNumberOfIntercepts++;
			}
			previousValue = currentValue;
		}
		System.out.println("Number of Y Intercepts: " + String.valueOf(yNumberOfIntercepts));
		System.out.println("Y-Intercepts: " + String.valueOf(yIntercepts[0]) + ", " + String.valueOf(yIntercepts[1]));
		
		//Initialize output
		FSIExecutionPoint executionPoint = null;
		
		
		/*----------Decision process below---------*/
		//Scenario 1 - 2 Intersect with the X-axis and 2 intersection with the Y-axis, both starting at the origin
		if(xNumberOfIntercepts == 2 && yNumberOfIntercepts == 2 && xIntercepts[0] == yIntercepts[0] && xIntercepts[0] == 0) {
			System.out.println("Scenario 1, Data passes through the center");
			// Example: x1=10 and y1=6 give width 16 and the point (2,0). x1=4 and y1=12 give xval
			// -4, which is shifted to (0,4).
			int passRangeWidth = xIntercepts[1] + yIntercepts[1];
			int xval = xIntercepts[1] - passRangeWidth/2;
			int yval = 0;
			if(xval < 0) {
				// Both coordinates move by the same amount, so the point stays on its diagonal
				// while RX0 returns to 0.
				int offset = 0 - xval;
				yval = yval + offset;
				xval = xval + offset;
			}
			executionPoint = new FSIExecutionPoint(xval, yval);
		}
		//Scenario 2 - 2 Intersect with the X-axis and 0 intersection with the Y-axis
		else if(xNumberOfIntercepts == 2 && yNumberOfIntercepts == 0) {
			System.out.println("Scenario 2, Data passes through the x-axis twice");
			// Example: edges at 8 and 20 give RX0 14.
			int passRangeWidth = xIntercepts[1] - xIntercepts[0];
			executionPoint = new FSIExecutionPoint(xIntercepts[0]+(passRangeWidth/2), 0);
		}
		//Scenario 3 - 1 Intersect with the X-axis and 0 intersection with the Y-axis
		else if(xNumberOfIntercepts == 1 && yNumberOfIntercepts == 0) {
			System.out.println("Scenario 3, Data passes through the x-axis once at the right corner!");
			// A single rising edge means the row passes up to its last cell, taken as index 31.
			// Example: an edge at 20 gives width 11 and RX0 25.
			int passRangeWidth = 31 - xIntercepts[0];
			executionPoint = new FSIExecutionPoint(xIntercepts[0]+(passRangeWidth/2), 0);
		}
		//Scenario 4 - 0 Intersect with the X-axis and 2 intersection with the Y-axis
		else if(xNumberOfIntercepts == 0 && yNumberOfIntercepts == 2) {
			System.out.println("Scenario 4, Data passes through the y-axis twice");
			// Example: edges at 8 and 20 give CLK 14.
			int passRangeWidth = yIntercepts[1] - yIntercepts[0];
			executionPoint = new FSIExecutionPoint(0, yIntercepts[0]+(passRangeWidth/2));
		}
		//Scenario 5 - 0 Intersect with the X-axis and 1 intersection with the Y-axis
		else if(xNumberOfIntercepts == 0 && yNumberOfIntercepts == 1) {
			System.out.println("Scenario 5, Data passes through the y-axis once at the top corner!");
			// Example: an edge at 20 gives width 11 and CLK 25.
			int passRangeWidth = 31 - yIntercepts[0];
			executionPoint = new FSIExecutionPoint(0, yIntercepts[0]+(passRangeWidth/2));
		}
		//Scenario 6 - 1 Intersect with the X-axis and 2 intersection with the Y-axis
		else if(xNumberOfIntercepts == 1 && yNumberOfIntercepts == 2 && xIntercepts[0] == 0) {
			System.out.println("Scenario 6, x-axis all pass. y-axis crossed.");
			// Row 0 passes entirely. Example: y1=8 gives width 40 and RX0 32-20=12.
			int passRangeWidth = 32 + yIntercepts[1];
			executionPoint = new FSIExecutionPoint(32-passRangeWidth/2, 0);
		}
		//Scenario 7 - 2 Intersect with the X-axis and 1 intersection with the Y-axis
		else if(xNumberOfIntercepts == 2 && yNumberOfIntercepts == 1 && yIntercepts[0] == 0) {
			System.out.println("Scenario 7, y-axis all pass. x-axis crossed.");
			// Column 0 passes entirely; the same arithmetic on x1 gives the CLK delay.
			int passRangeWidth = 32 + xIntercepts[1];
			executionPoint = new FSIExecutionPoint(0, 32-passRangeWidth/2);
		}
		//Scenario 8 - 1 Intersect with the X-axis and 1 intersection with the Y-axis
		else if(xNumberOfIntercepts == 1 && yNumberOfIntercepts == 1 && xIntercepts[0] == 0 && yIntercepts[0] == 0) {
			System.out.println("Scenario 8, the whole data set passes!");
			executionPoint = new FSIExecutionPoint(0, 0);
		}
		//Unknown scenario
		else {
			System.out.println("Unknown state!");
		}
		/*----------Decision process above---------*/
		
		if(executionPoint != null) {
			System.out.println("Selected execution point: " + String.valueOf(executionPoint.RX0Delay) + ", " + String.valueOf(executionPoint.CLKDelay));
			return executionPoint;
		}else {
			return null;
		}
		
		
	}
		

	/**
	 * data is indexed [clk][rx0][rx1]. Row i of the result is the RX1 sweep at CLK=CLKDelay+i and
	 * RX0=RX0Delay+i. The result has 32-CLKDelay rows, and the walk stops when either delay
	 * reaches 32. Example: a point of RX0 5 and CLK 2 gives 30 rows, of which 27 are copied and
	 * the last 3 stay false.
	 */
	public static RX1vsCLKCollection GenerateSingleLineRX1vsCLKArray(boolean[][][] data, FSIExecutionPoint singleLineExePoint) {
		//Create a 2D boolean array
		boolean[][] clkShiftedToZerovsrx1Array = new boolean[32-singleLineExePoint.CLKDelay][32];
		
		int clk, rx0, rx1;
		clk = singleLineExePoint.CLKDelay;
		rx0 = singleLineExePoint.RX0Delay;
		while(rx0 < 32 && clk < 32) {
			for(rx1 = 0; rx1 < 32; rx1++) {
				if(data[clk][rx0][rx1]) {
					clkShiftedToZerovsrx1Array[clk-singleLineExePoint.CLKDelay][rx1] = true;
				}else {
					clkShiftedToZerovsrx1Array[clk-singleLineExePoint.CLKDelay][rx1] = false;
				}
			}
			clk++;
			rx0++;
		}
		
		return new RX1vsCLKCollection(clkShiftedToZerovsrx1Array, singleLineExePoint);
	}
	
	/**
	 * The single-line search runs on the shifted array, where x is RX1 and y is the step along the
	 * diagonal. Its RX0Delay field therefore holds RX1, and its CLKDelay field holds the step.
	 * Example: base RX0 5, CLK 2 and a search result of (10,3) give RX0 8, RX1 10, CLK 5.
	 * Returns null when the shifted data matches no scenario.
	 */
	public static FSIExecutionPoint CalculateDualLineExecutionPoint(RX1vsCLKCollection rx1vsclk) {
		FSIExecutionPoint unadjustedPoint = CalculateSingleLineExecutionPoint(rx1vsclk.GetRawData()); //Line point relative to the trimmed down data set
		if(unadjustedPoint == null) {
			return null;
		}
		int offset = unadjustedPoint.CLKDelay;
		return new FSIExecutionPoint(rx1vsclk.rx0clkExecutionPoint.RX0Delay + offset, unadjustedPoint.RX0Delay, rx1vsclk.rx0clkExecutionPoint.CLKDelay + offset);
	}
	
}
