package com.bea.al.scf.consumption;

import com.bea.al.scf.AlscfPlugin;
import com.bea.sync.common.report.ReportItem;
import com.bea.sync.common.report.StatusReport;
import com.bea.sync.common.util.FileUtils;
import com.bea.sync.common.util.ObjectUtil;
import com.bea.sync.repmodel.download.DownloadReportItem;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.schema.SchemaReference;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.URIUtil;

/**
 * Utility for consuming wsdl-related artifacts. 
 */
public class WsdlArtifactUtil
{
    
	private static final ResourceLoader _resourceLoader = new ResourceLoader( WsdlArtifactUtil.class );

    
    private static final char[] INVALID_WIN32_CHARS = new char[] {'\\', '/', ':', '*', '?', '"', '<', '>', '|' };
    
    /**
     * Private constructor to prevent instantiation. 
     * Utility class just exposes static methods.
     */
    private WsdlArtifactUtil() 
    {
        
    }

    /**
     * Copies the given wsdl url to the given local directory file. 
     * Also copies all wsdl and schema-related artifacts to the same directory that have an
     * explicitly specified location.
     * @param wsdlURL URL of the wsdl file to import; not null
     * @param file local directory to copy the files to; not null
     * @param overwrite true if existing files should be overwritten
     * @param result data object to be filled with results of action
     * @throws IOException if there is a problem while copying files
     */
    public static void downloadWsdlAndRelatedArtifacts(URL wsdlURL, 
                                    File file, boolean overwrite, 
                                    ConsumptionReport result) 
        throws IOException
    {
    	String name = getUrlFileName(wsdlURL);
        // The check ignores case. Off Windows, "svc?wsdl" keeps its '?' and becomes
        // "svc?wsdl.wsdl".
        if (!name.toLowerCase().endsWith(".wsdl")) {
        	name = name + ".wsdl";
        }
        
        StatusReport statusReport = new StatusReport();
        final File wsdlFile = new File(file, name);
        ReportItem reportItem = null;
        try 
        {
        	// Whether the copy returns false or throws, the outcome only becomes an ERROR item,
        	// and related artifacts are still processed.
        	boolean copied = copyURLSourceToFile(wsdlURL, wsdlFile, overwrite);
        	if (copied) {
        		result.setConsumpedArtifact(wsdlFile);
        		String message = _resourceLoader.resource("consumed-artifact", new Object[] { name });
        		reportItem = new DownloadReportItem(name, wsdlURL.toExternalForm(), wsdlFile.getAbsolutePath(), message, ReportItem.Type.INFO);
        	} else {
        		String message = _resourceLoader.resource("error-consumed-artifact", new Object[] { name });
        		reportItem = new DownloadReportItem(name, wsdlURL.toExternalForm(), wsdlFile.getAbsolutePath(), message, ReportItem.Type.ERROR);
        	}
        } catch (IOException ioe) {
    		String message = _resourceLoader.resource("error-consumed-artifact", new Object[] { name });
        	reportItem = new DownloadReportItem(name, wsdlURL.toExternalForm(), wsdlFile.getAbsolutePath(), message, ioe);
        }
        statusReport.addItem(reportItem);
        
        final Map<String,String> absoluteMap = new HashMap<String,String>();
        final List<File> files = 
        	downloadWsdlArtifacts(wsdlURL, file, overwrite, absoluteMap, statusReport);
        result.setRelatedConsumedArtifacts( files );
        result.setStatusReport(statusReport);
        
        // Rewriting waits until every download is done, and then runs over the main WSDL and each
        // related file.
        if (!absoluteMap.isEmpty()) {
        	replaceAbsolute(wsdlFile, absoluteMap);
        	for (File f : files) {
        		replaceAbsolute(f, absoluteMap);
        	}
        }
    }

	/**
	 * Replaces the absolute url with the relative urls.
	 * If there is an error, logs an exception and continues on.
	 * @param file existing file
	 * @param absoluteMap map of absolute urls with relative url
	 *                    values
	 */
	private static void replaceAbsolute(File file, 
	            Map<String,String> absoluteMap) {
		
		try {
			boolean modified = false;
			String contents = FileUtils.slurp(file);
			final Iterator<String> iter = 
					absoluteMap.keySet().iterator();
			while (iter.hasNext()) {
				String absolute = iter.next();
				// Each key is applied to the text as already rewritten by earlier keys.
				if (contents.indexOf(absolute) >= 0) {
					String r = absoluteMap.get(absolute);
					contents =  replaceText(contents, absolute, r);
					modified = true;
				}
			}
			if (modified) {
				// The file is written only when something matched, so untouched files are left as
				// they are.
				FileUtils.writeFile(file, contents);
			}
		} catch (IOException ioe) {
			// A failed read or write is logged, and the file keeps its previous contents.
			LoggingService.logException(AlscfPlugin.getDefault(), ioe);
		}
	}
	
	
	private static String replaceText(String text, String old, String replacement) {
		// An empty pattern would never advance, because indexOf("", i) returns i every time, so
		// the loop would not end.
		if (old.equals(""))
			throw new IllegalArgumentException(
					"Old pattern must have content.");

		final StringBuffer result = new StringBuffer();
		// Start indexOf from the begining of the old String
		int startIdx = 0;

		final int oldLength = old.length();
		int idxOld = 0;
		// Matches are replaced left to right without overlap, and the inserted replacement is
		// never rescanned.
		while ((idxOld = text.indexOf(old, startIdx)) >= 0) {
			// Grab the part of the text from the original startindex up to
			// the
			// idx of the old String
			result.append(text.substring(startIdx, idxOld));

			// Append the replacement String
			result.append(replacement);

			// Move the startIdx past the current position of oldDx + length
			// of
			// old String
			startIdx = idxOld + oldLength;
		}

		// Append the remaining text after the last occurrence of old
		result.append(text.substring(startIdx));
		return result.toString();
	}

	/**
	 * Returns the file name pieace of the url.
	 * @param url url object
	 * @return file name
	 */
	private static String getUrlFileName(URL url) {
        String f = url.getFile();
        f = (f.length() == 0) ? url.toString() : f;
        int index = f.lastIndexOf("/");
        return getValidOSName(f.substring(index + 1));
	}

	/**
	 * Converts the given name to a valid OS name.
	 * Strips out characters that are not valid in Windows file names.
	 * @param name String name of file
	 * @return a valid OS name
	 */
	private static String getValidOSName(String name) {
		final String os = Platform.getOS();
		if (os.equals(Platform.OS_WIN32)) {
			for (char c : INVALID_WIN32_CHARS) {
				if (name.indexOf(c) >= 0) {
					// On Windows, a query mark becomes a dot, so "svc?wsdl" becomes "svc.wsdl".
					// Every other listed character becomes '_'.
					if ('?' == c) {
						name = name.replace(c,'.');
					} else {
						name = name.replace(c,'_');
					}
				}
			}
		}
		return name;
	}

	/**
	 * Saves one message per relateed artifact.
	 */
    private static List<File> downloadWsdlArtifacts(
                        URL wsdlURL, 
                        File file, 
                        boolean overwrite,
                        Map<String,String> absoluteMap,
                        StatusReport statusReport) 
    {
    	final List<File> result = new ArrayList<File>();
    	
        try {
            // URIUtil quotes what a URL made from a file path leaves unescaped, such as spaces.
            final String wsdlURI = URIUtil.toURI(wsdlURL).toString();
            final WSDLFactory wsdlFactory = WSDLFactory.newInstance();
            final WSDLReader wsdlReader = wsdlFactory.newWSDLReader();
            // A null context URI means the WSDL URI must already be absolute, which is why it
            // comes from toURI().
            final Definition definition = wsdlReader.readWSDL(null, wsdlURI);

            // key is location value, value is resolved url       
            final Map<String,String> urls = new HashMap<String,String>();
            // Locations that appear in more than one document share one key, so each is copied
            // once. The last resolved value stored wins.
            readDefinition(wsdlURI, definition, urls);
            
            // copy over the files found in the map
            Iterator<String> iter = urls.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                	File finalF = null;
                	if (!key.startsWith("http://")) {
                		finalF = new File(file, key);
                	} else {
                		URL url = new URL(unescape(key));
                    	String name = getUrlFileName(url);
                		finalF = new File(file, name);
                		// This remembers the absolute location and its local name so that the
                		// saved files can later be rewritten to point at the local copy.
                		absoluteMap.put(key, name);
                	}
                	
                	// The download uses the resolved URL. If resolving failed and left "", this
                	// throws MalformedURLException, and the entry is logged and skipped.
                	URL url = new URL(urls.get(key));
                	
                    ReportItem reportItem = null;
                    try {
                    	// A location key that climbs out of the target directory, such as
                    	// "../x.xsd", fails this check before any copy starts, so nothing is
                    	// written outside the directory and an ERROR item is reported instead.
                    	boolean copied = isInsideDirectory(file, finalF)
                    			&& copyURLSourceToFile(url, finalF, overwrite);
                    	if (copied) {
                    		result.add(finalF);
                    		String message = _resourceLoader.resource("consumed-related-artifact", new Object[] { key });
                    		reportItem = new DownloadReportItem(key, url.toExternalForm(), finalF.getAbsolutePath(), message, ReportItem.Type.INFO);
                    	} else {
                    		String message = _resourceLoader.resource("error-consumed-related-artifact", new Object[] { key });
                    		reportItem = new DownloadReportItem(key, url.toExternalForm(), finalF.getAbsolutePath(), message, ReportItem.Type.ERROR);
                    	}
                    } catch (IOException ioe) {
                		String message = _resourceLoader.resource("error-consumed-related-artifact", new Object[] { key });
                    	reportItem = new DownloadReportItem(key, url.toExternalForm(), finalF.getAbsolutePath(), message, ioe);
                    }
                    statusReport.addItem(reportItem);

                } catch (MalformedURLException e) {
                	LoggingService.logException(AlscfPlugin.getDefault(), e);
                }
            }
        } catch (WSDLException e) {
            // Only an unreachable document, signalled by a FileNotFoundException cause, is passed
            // to the caller. Other WSDL errors are logged, and whatever list has been built so far
            // is returned.
            if (e.getTargetException()!=null&&e.getTargetException().getClass() == FileNotFoundException.class) {  
                throw new IllegalArgumentException(e.getMessage(), e);
            } else {
                LoggingService.logException(AlscfPlugin.getDefault(), e);
            }
        } catch (URISyntaxException e) {
            LoggingService.logException(AlscfPlugin.getDefault(), e);
        }
        return result;
    }

    /**
     * Returns true if the given file lies within the given directory.
     * @param dir base directory
     * @param f file to check
     * @return true if f is located below dir
     * @throws IOException if a canonical path cannot be determined
     */
    private static boolean isInsideDirectory(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator keeps a sibling with a shared prefix out. For example,
        // "/tmp/out2/a.xsd" does not match the base "/tmp/out/".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        // Canonical paths resolve ".." segments and links before the prefix test, so a path that
        // only looks nested still has to really lie under the directory.
        return f.getCanonicalPath().startsWith(base);
    }

    /**
     * Copy data from the URL into the given output file.
     * 
     * @param source source url
     * @param output output data file
     * @param overwrite true if an existing file should be overwritten
     * @return true if the file has been copied
     * @throws IOException if source and output are the same file or
     *         there is an error during the transfer process
     */
    public static boolean copyURLSourceToFile(URL source, File output, boolean overwrite) 
        throws IOException
    {
    	final URL outputURL = output.toURL();
    	// Copying a URL onto its own file is refused. Callers turn the resulting IOException into
    	// an ERROR report item.
    	if (source.sameFile(outputURL)) {
    		throw new IOException(_resourceLoader.resource("error-copy-same", new Object[0]));
    	} 
        return FileUtils.copyURLSourceToFile(source,output,overwrite);
    }

    private static void readDefinition(String streamUrl, final Definition wsdlDef, Map<String,String> urls) {

        final Map importMap = wsdlDef.getImports(); // Map of List <Import>
        Iterator importLists = importMap.values().iterator();
        while( importLists.hasNext() ) {
            List importList = (List)importLists.next();
            for( int i = 0; i < importList.size(); i++ ) {
                Import wsdlImport = (Import)importList.get( i );
                String location = wsdlImport.getLocationURI();
                location = resolveRelativeUrl(streamUrl, location);
                // A location already recorded has been read, or is being read, so documents that
                // import each other are followed once.
                final boolean seen = urls.containsValue(location);
                // The map key stays unresolved so that it matches the text inside the documents.
                // The value is resolved against the importing document.
                urls.put(wsdlImport.getLocationURI(), location);
    
                Definition importDefinition = wsdlImport.getDefinition();
                if( importDefinition.getTargetNamespace() != null && !seen ) {
                	// The resolved location becomes the base, so the imported document's own
                	// relative imports resolve against where it lives.
                	readDefinition(location, importDefinition, urls );
                }
    
            }
        }
        boolean fromDefinition = true;
        final Types types = wsdlDef.getTypes();
        if( types != null ) {
            Iterator typeElements = types.getExtensibilityElements().iterator();
            while( typeElements.hasNext() ) {
                ExtensibilityElement typeElement = (ExtensibilityElement)typeElements.next();
                if( typeElement instanceof Schema ) {
                    Schema schemaImpl = (Schema)typeElement;
                    // Inline schemas resolve their references against the WSDL's own URL.
                    readSchema(streamUrl, schemaImpl, fromDefinition, urls);
                }
            }
        }
    }

    private static void readSchema(String streamUrl, Schema schema, boolean fromDefinition, Map<String,String> urls) {
        
        final Map<String,List> schemaImports = ObjectUtil.unsafeCast( schema.getImports() );
        if( schemaImports != null ) {
            Iterator importLists = schemaImports.values().iterator();
            while( importLists.hasNext() ) {
                List importValue = (List)importLists.next();
                Iterator importValueData = importValue.iterator();
                while( importValueData.hasNext() ) {
                    Object schemaRef = importValueData.next();
                    processSchema(streamUrl, schema, fromDefinition, schemaRef, urls);
                }
            }
        }

        Iterator iter = schema.getIncludes().iterator();
        while (iter.hasNext()) {
            Object schemaRef = iter.next();
            processSchema(streamUrl, schema, fromDefinition, schemaRef, urls);
        }
    }

    private static void processSchema(String streamUrl, Schema schema, boolean fromDefinition,
        Object schemaRefObject, Map<String, String> urls) {
        // Entries that are not schema references are ignored.
        if (! (schemaRefObject instanceof SchemaReference) ) {
            return;
        }
        final SchemaReference schemaRef = (SchemaReference) schemaRefObject;
        String schemaLocationURI = schemaRef.getSchemaLocationURI();
        if (schemaLocationURI != null) {
            schemaLocationURI = resolveRelativeUrl(streamUrl, schemaLocationURI);
            // A schema already recorded has been read, or is being read, so schemas that import
            // or include each other are followed once.
            final boolean seen = urls.containsValue(schemaLocationURI);
            urls.put(schemaRef.getSchemaLocationURI(), schemaLocationURI);
			final Schema referencedSchema = schemaRef.getReferencedSchema();
            if (referencedSchema != null && !seen) {
                // A schema that references its own document is not followed again. The base URIs
                // are compared ignoring case.
                if (referencedSchema.getDocumentBaseURI().equalsIgnoreCase(schema.getDocumentBaseURI())) {
                    System.out.println("SchemaImports - self reference: (" + referencedSchema.getDocumentBaseURI() + ")");
                } else {
                    // Nested schemas resolve against the referenced schema's resolved location.
                    readSchema(schemaLocationURI, referencedSchema, false, urls);                   
                }
            }
        }
    }
    
    private static String resolveRelativeUrl(String sourceLocation, String importLocation) {
        // Absolute http locations pass through unchanged.
        if (importLocation.startsWith("http://")) {
            return importLocation;
        }
        String result = "";
        try {
            String baseString = sourceLocation.substring(0, sourceLocation.lastIndexOf('/') + 1);
            final URL baseURL = new URL(baseString);
            final URL relativeURL = new URL(baseURL, importLocation);
            result = relativeURL.toExternalForm();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        	LoggingService.logException(AlscfPlugin.getDefault(), e);
        }
        return result;
    }

    /**
     * Converts any escaped escape sequences into their literal values.
     */
    private static String unescape(String s) {
    
        final StringBuffer sb = new StringBuffer();
        int n = s.length();
    
        // initialize loop variables
        int b=-1, ch=-1, acc=0, k=-1, more=-1;
    
        for (int i = 0; i < n; i++) {

            // decode next byte from URL-encoded form of string
            switch ( ch = s.charAt(i)) {

            // A '+' decodes to a space, as in form encoding.
            case '+':
                b = ' ';
                break;

            case '%':
                // get next char, expecting in range [0-9A-Fa-f]
                i++;
                ch = s.charAt(i);
                // This maps one hex digit to its value. For example, "%C3%A9" yields the bytes
                // 0xC3 and 0xA9.
                k = Character.isDigit((char)ch) ? ch - '0'
                    : (Character.toLowerCase((char)ch) - 'a' + 10);

                // high nibble
                b = (k & 0x0F)<<4;

                // get next char, expecting in range [0-9A-Fa-f]
                i++;
                ch = s.charAt(i);
                k = Character.isDigit((char)ch) ? ch - '0'
                    : (Character.toLowerCase((char)ch) - 'a' + 10);

                // low nibble
                b |= (k & 0x0F);
                break;

            default:
                b = ch;
                break;
             
            } // switch ( ch = s.charAt(i))

            // decode byte into accumulator as UTF-8
            if ((b&0xC0) == 0x80) {
                // continuation
                acc = (acc<<6) | (b&0x3F);

                // if done, process accumulated sequence as a Unicode char
                if (--more == 0) {
                    // The character is emitted only after its last continuation byte. For example,
                    // 0xC3 then 0xA9 gives acc 0xE9, which is 'é'.
                    sb.append((char)acc);
                }

            } else if ((b&0x80) == 0x00) {
                // 1-byte sequence
                sb.append((char)b);

            } else if ((b&0xE0) == 0xC0) {
                // high bits==110
                acc = b & 0x1F;
                // A lead byte of the form 110xxxxx expects one continuation byte.
                more = 1;

            } else if ((b&0xF0) == 0xE0) {
                // high bits==1110
                acc = b & 0x0F;
                more = 2;

            } else if ((b&0xF8) == 0xF0) {
                // high bits==11110
                acc = b & 0x07;
                more = 3;

            } else if ((b&0xFC) == 0xF8) {
                // high bits==111110
                acc = b & 0x03;
                more = 4;

            } else {
                // high bits==1111110
                acc = b & 0x01;
                more = 5;

            }
            // end of UTF-8 conversion

        } // for n

        return sb.toString();

    } // unescape(String)


}
