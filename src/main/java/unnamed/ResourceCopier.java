package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small helper class which copies a resource contained inside the resources of this package
 * to the filesystem.
 */
public class ResourceCopier
{
	/**
	 * Package-private constructor; callers use the static method.
	 */
	ResourceCopier() {}
	
	/**
	 * Copies a resource contained inside the resources of this package to the filesystem.
	 * 
	 * @param resourceName
	 *            The name of the resource to copy.
	 * @param exportTo
	 *            The path (relative or absolute) of the file the resource is written to.
	 * @throws IOException
	 *             If the resource is missing or a problem occurs while copying it.
	 */
	public static void copyResource(String resourceName, String exportTo) throws IOException
	{
		// Copies in chunks of at most 1024 bytes, and each write uses only the count just read.
		byte[] buffer = new byte[1024];
		
		// A name without a leading '/' is resolved relative to this class's package.
		InputStream input = ResourceCopier.class.getResourceAsStream(resourceName);
		if(input == null)
			throw new FileNotFoundException("File " + resourceName + " was not found inside JAR");
		
		// An existing file at exportTo is truncated and overwritten.
		OutputStream output = null;
		try
		{
			output = new FileOutputStream(exportTo);
			for(int read; (read = input.read(buffer)) != -1;)
				output.write(buffer, 0, read);
		}
		finally
		{
			if(output != null)
				output.close();
			input.close();
		}
	}
}
