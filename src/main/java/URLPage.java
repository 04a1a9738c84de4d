/**
 * Holds one search hit's URL, display title and keywords. Both constructors replace the title "no
 * title provided", which SiteSearcher.getTitle returns when a page has no title, with the
 * localized no-title text followed by the URL.
 */
public final class URLPage  {

	private SearchInterface theSearchInterface;
	/**
	 * Only theKeywords is initialised here, so pages built with the three-argument constructor
	 * report "" as their keywords.
	 */
	private String theURL, theTitle, theKeywords = "";
	
	public URLPage (SearchInterface theSearchInterface, String theURL, 
			String theTitle) {
	
		this.theSearchInterface = theSearchInterface;

		this.theURL = theURL;
		
		if (theTitle.equals("no title provided")) {
			this.theTitle = theSearchInterface.theLanguage.NOTITLE()+
				"  ( "+this.theURL+")";
		} else {
			this.theTitle = theTitle;
		}
	}
	
	public URLPage (SearchInterface theSearchInterface, String theKeywords,
			String theURL, String theTitle) {
	
		this.theSearchInterface = theSearchInterface;

		this.theURL = theURL;
		
		if (theTitle.equals("no title provided")) {
			this.theTitle = theSearchInterface.theLanguage.NOTITLE()+
				"  ( " + this.theURL + ")";
		} else {
			this.theTitle = theTitle;
		}
		this.theKeywords = theKeywords;
	}
	
	public String getKeywords() {return theKeywords;}
	public String getTitle() {return theTitle;}
	public String getURL() {return theURL;}

}
