/*
 * Searches a list of pages on a background thread and reports those whose text holds every include
 * term and no exclude term. The constructor parses the page list from a multi-line string. search
 * stores the terms and limits, then starts run on a new thread, stopping any earlier one. run
 * fetches each page, tests it with findAndOr and subFind, and hands matches to itemFound and
 * finally searchFinished. stop ends the thread early and reports the results gathered so far.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public final class SiteSearcher extends Searcher implements Runnable {
	
	private Vector includeVector, excludeVector;
	private NetTools theNetTools = new NetTools();
	private String theSearchString;
	private Vector resultVector; 

	private Vector theURLVector = new Vector();

	private SearchInterface searchInterface;
	private Vector stringVector;
	private boolean caseSensitive;
	private int maximumResults;
	private Thread theThread;
	private URL theURL;
	private String theSource;
	
	private int pagesToSearch;		//how many pages we need to search
	private int searchCount;		//index into pages
	private int resultsCount;

	public SiteSearcher(SearchInterface searchInterface, String theSearchString) {

		// create url vector from url string
		theURLVector = stringToVector(theSearchString);
		// pagesToSearch is used only as the total in the "n of m" status text.
		pagesToSearch = theURLVector.size();

	}
	
	public void run() {		
		
		String oldStatus = searchInterface.getStatus();
		searchInterface.setStatus(searchInterface.theLanguage.SEARCHING());
		// Both counters start at 1. The status then reads "1 of N" first, and with maximumResults
		// 5 the loop ends once the fifth match raises resultsCount to 6.
		searchCount = 1;
		resultsCount = 1;
		resultVector = new Vector();
		theURL = null;
		theSource = "";

		for (int i = 0; i < theURLVector.size() && resultsCount <= maximumResults; i++) {
			
			searchInterface.setStatus(searchInterface.theLanguage.SEARCHING()+ "   " + searchCount++ + " "+
						searchInterface.theLanguage.OF() + " " + pagesToSearch);

			String searchCandidate = (String)theURLVector.elementAt(i);

			try {

				// A malformed URL or any exception while fetching skips this page without
				// reporting it; an out-of-memory failure prints a message and skips it too.
				theURL = new URL(searchCandidate);
				try	{
					theSource = theNetTools.getStringFromURL(theURL);}
				catch (OutOfMemoryError E)
					{	System.out.println("Error: failed to load "+theURL.toString()+" - not enough memory"); continue;}

				// in case of no HTML content but just text, embed the text in > < so
				// the searching tokenizers still work.
				if ((!theURL.toString().toLowerCase().endsWith(".htm")) &&
						(!theURL.toString().toLowerCase().endsWith(".html")) &&
						(!theURL.toString().toLowerCase().endsWith(".asp")))
					{
					theSource = ">"+theSource+"<"; 
					}

			} catch (Exception e) {continue;}	

			// Lowercasing here, once per page, keeps include and exclude terms matched against the
			// lowercased source, which findAndOr gets while getTitle keeps the page's own case.
			if (!caseSensitive) {
				includeVector = stringVectorToLowerCase(includeVector);
				excludeVector = stringVectorToLowerCase(excludeVector);
			}

			if (findAndOr(caseSensitive ? theSource : theSource.toLowerCase(), includeVector, excludeVector)) {

				// Two separate URLPage objects with the same contents are built, and the title
				// comes from the page in its own case.
				resultVector.addElement( new URLPage(searchInterface, searchCandidate, getTitle(theSource)));
				searchInterface.itemFound( new URLPage(searchInterface, searchCandidate, getTitle(theSource)));
				resultsCount++;
			}
		}

		searchInterface.setStatus(oldStatus);
		// Clearing theThread before reporting makes a later stop call do nothing for a run that
		// has finished.
		theThread = null;
		searchInterface.searchFinished(resultVector);
	}

	/**
	 * Each line is split on "|" and only its second field is kept, so the line "a|b|c" adds "b".
	 */
	private Vector stringToVector(String theString) {

		Vector outVector = new Vector();
		String line;
		StringTokenizer st;
		// A line with no "|" makes nextToken throw NoSuchElementException, and the line is skipped.
		BufferedReader br = new BufferedReader(new StringReader(theString));

		boolean ready = false;
		// Reading a StringReader only ends at end of input, so the loop stops when readLine
		// returns null.
		while (!ready) {

			try {
				if ((line = br.readLine()) != null) {
					st = new StringTokenizer(line, "|");
					st.nextToken();
					outVector.addElement(st.nextToken());
				} else {ready = true;}

			} catch (IOException e) {}
			catch (NoSuchElementException e) {}
		}

		return outVector;

	}

	public void search(SearchInterface searchInterface, Vector includeVector,
		Vector excludeVector, boolean caseSensitive, int maximumResults){
		
		this.includeVector = includeVector;
		this.excludeVector = excludeVector;
		this.searchInterface = searchInterface;
		this.caseSensitive = caseSensitive;
		this.maximumResults = maximumResults;
		
		// A search started while another runs stops the old thread, so only one run fills the
		// shared fields.
		if (theThread != null) {
			theThread.stop();
			theThread = null;
		}

		theThread = new Thread(this);
		theThread.start();
		
	}
	
	/**
	 * Results are reported only if a thread was running, so calling stop twice reports once.
	 */
	public void stop() {
		if (theThread !=null) {
			theThread.stop();
			theThread = null;
			searchInterface.setStatus(searchInterface.theLanguage.SEARCHINGSTOPPED());
			searchInterface.searchFinished(resultVector);
		}
	}
	
		private Vector stringVectorToLowerCase(Vector inVector) {
		
		Vector tempVector = new Vector(); 
		for (int i=0; i<inVector.size(); i++) {
			tempVector.addElement(((String)inVector.elementAt(i)).toLowerCase());
		}	
		return tempVector;
	}

	/**
	 * Every include entry must match; an entry with "|" needs only one trimmed alternative. No
	 * exclude entry may match. With no include entries the result is true only if some exclude
	 * entry is empty and no exclude entry matches.
	 */
	private boolean findAndOr(String theSource, Vector includeVector,
		Vector excludeVector) {
			
		boolean found = false;
			
		for (int i = 0; i < includeVector.size(); i++) {

			String currentString = (String) includeVector.elementAt(i);

			// an entry containing "|" matches if any of its alternatives matches
			if  (currentString.indexOf("|") !=-1) {
			
				StringTokenizer st = new StringTokenizer(currentString,"|");
	
				while (st.hasMoreTokens() )
				{	
				currentString = st.nextToken().trim();
				found = subFind(currentString, theSource);
				
				if (found == true) break; }

			} 
			else
				{found = subFind(currentString, theSource);}
			
			// found NONE of them, exit and return FALSE
			if (found == false) return false;
							
			} // end of include vector
	
			for (int j = 0; j < excludeVector.size(); j++) {

			String currentString = (String) excludeVector.elementAt(j);

			// take out empty searches
			if  (currentString.length() == 0) {found=true; continue;}

			// if we found anything in exlcude, return FALSE
			if (subFind(currentString, theSource)) return false;

			} // end of exclude vector
			
			return found;

	}

	/**
	 * Looks only inside segments running from a '>' to the next '<', so a term split by markup
	 * does not match. Each segment includes its leading '>'. A segment shorter than the trimmed
	 * term is skipped without searching it.
	 */
	private boolean subFind (String currentString, String theSource) {
		
				int length = (currentString.trim()).length();
				int start = 0;
				int tokStart, tokEnd;	// token start and end

				while (true) {

					tokStart = theSource.indexOf(">", start);
					tokEnd = theSource.indexOf("<", tokStart);

					if (tokEnd == -1 || tokStart == -1) {return false;} 

					if ((tokEnd - tokStart) < length) {start = tokEnd;} 

					else {

						if (theSource.substring(tokStart,tokEnd).
							indexOf(currentString) != -1)
							
							return true;
							
						// Moving start to the '<' makes the next indexOf find the following '>',
						// so every segment is visited once.
						start = tokEnd;
						
					}
			} // end of while		
	}


	private String getTitle(String theSource) {
		
		String lowercaseTheSource = theSource.toLowerCase();
		int startTagStart = lowercaseTheSource.indexOf("<title>");
		// 7 is the length of "<title>", so startTagEnd is the first character of the title text.
		int startTagEnd = startTagStart + 7;
		int endTag = lowercaseTheSource.indexOf("</title>");
		// The tags are found in a lowercased copy, so "<TITLE>" also matches, but the title is cut
		// from the original case. The fallback string is the one URLPage replaces.
		if (startTagStart != -1 && endTag != -1) {
			return theSource.substring(startTagEnd, endTag).trim();
		}
		return "no title provided";
	}
	

}
