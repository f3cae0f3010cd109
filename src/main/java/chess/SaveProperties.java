package chess;

import java.io.FileOutputStream;

import misc.Bundle;

/**
 * <code>SaveProperties</code> saves all the properties of the virtual machine.
 */
public class SaveProperties {
	
	/**
	 * Saves all the properties of the virtual machine
	 * into the file passed in argument.
	 *
	 * @param arg command line arguments,
	 * must contain 1 string, the dump file name.
	 */
	public static void main(String[] arg) {
		if (arg.length != 1){
			// Print usage and exit with status 1 unless exactly one argument, the output file
			// name, is given.
			System.err.println("java " + SaveProperties.class.getName() + " file");
			System.exit(1);
		}
		try (FileOutputStream out = new FileOutputStream(arg[0])) {
	        // The bundle is loaded only to get the comment text written into the XML file.
	        Bundle.load("Chess");
			System.getProperties()
				.storeToXML( out
		                   , Bundle.getString("RemDumpProperties")
						   );
		} catch(Exception e) {
			// Any failure, including an unwritable file, is printed and the program still ends
			// normally.
			e.printStackTrace();
		}
	}
}
