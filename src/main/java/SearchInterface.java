/*
 * Search applet that builds its interface on a background thread, loads a shared index file and
 * runs queries through one of two searchers. start launches run, which reads the parameters, lays
 * out the panel in the configured language, fetches search.txt, builds both searchers from that
 * text and creates the help window last. Until the help window exists, actionPerformed ignores
 * input. A query is split into include and exclude terms; the chosen searcher reports each hit
 * through itemFound and ends with searchFinished, which stores the matches and shows their count.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public final class SearchInterface extends Applet implements ActionListener, Runnable {
    //Vars
    public Language theLanguage;

    private String theLogoText="PersonalSearch 4.0";
    private Color theBackgroundColor=Color.black;
    private Color theForegroundColor=UMColor.ORANGE;

    /**
     * These defaults can be replaced by the LIST_BACKGROUND and LIST_FOREGROUND parameters.
     */
    protected Color theListBackgroundColor=Color.lightGray;
    protected Color theListForegroundColor=UMColor.DARKBLUE;

    private String theSearchString;
    private AppletHelp theAppletHelp;

    private boolean showTitles=true;
    private Thread theThread;

    private Searcher theSearcher;
    private Searcher theCurrentSearcher;//not used
    private SiteSearcher theSiteSearcher;
    private SFileSearcher theSFileSearcher;

    //Graphical vars
    private Panel theTopPanel=new Panel();
    private Panel theSearchPanel=new Panel();
    private TextField theSearchField;
    private Button theSearchButton;
    private Button theStopButton;
    private Button theHelpButton;
    private Label theLogoLabel=new Label(theLogoText);
    private Panel theOptionsPanel=new Panel();
    private Checkbox caseBox;
    private Choice maxResultsChoice=new Choice();
    private Choice searchChoice=new Choice();
    private Panel theStatusPanel=new Panel();
    private Label theStatusLabel=new Label("");
    private URLList theResultsList;
    //Graphical vars

    private NetTools theNetTools=new NetTools();
    private Vector theURLPageVector=new Vector();
    /**
     * Set from the DISABLE_* parameters; layoutApplet shows the mode choice only when neither is
     * set.
     */
    private boolean fastSearchDisabled=false;
    private boolean parseSearchDisabled=false;

    //Methods
    //Applet layout
    private void layoutApplet() {
	// These calls need theLanguage, so readParameters must run first; the field shows the loading
	// phrase until run clears it.
	theSearchField=new TextField(theLanguage.LOADING(),20);
	theSearchButton=new Button(theLanguage.SEARCH());
	theStopButton=new Button(theLanguage.STOP());
	theHelpButton=new Button(theLanguage.HELP());
	caseBox=new Checkbox(theLanguage.CASESENSITIVE(),false);

	setFont(new Font("Helvetica",Font.BOLD,12));
	setForeground(theForegroundColor);
	setBackground(theBackgroundColor);
    
	setLayout(new BorderLayout(0,0));
	theTopPanel.setLayout(new BorderLayout(0,0));
    
	theSearchPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	theSearchPanel.add(theSearchField);
	theSearchField.addActionListener(this);
	theSearchField.setBackground(Color.white);
	theSearchField.setForeground(Color.black);

	theSearchPanel.add(theSearchButton);
	theSearchButton.addActionListener(this);
	theSearchButton.setForeground(Color.black);

	theSearchPanel.add(theStopButton);
	theStopButton.setForeground(Color.black);
	theStopButton.addActionListener(this);

	theSearchPanel.add(theHelpButton);
	theHelpButton.setForeground(Color.black);
	theHelpButton.addActionListener(this);

	theSearchPanel.add(theLogoLabel);
	// theLogoLabel was built at field initialisation with the default text, so this line applies a
	// LABEL_TEXT value read later.
	theLogoLabel.setText(theLogoText);

	theTopPanel.add(theSearchPanel,"North");

	theOptionsPanel.setLayout(new GridLayout(2,1));

	Container optionsPanel2=new Panel();

	optionsPanel2.setLayout(new FlowLayout(FlowLayout.LEFT,4,0));

	optionsPanel2.add(caseBox);
	optionsPanel2.add(new Label(theLanguage.MAXRESULTS()));
	optionsPanel2.add(maxResultsChoice);
	// The items must stay integers, because actionPerformed parses the selected one with
	// Integer.parseInt.
	maxResultsChoice.add("10");
	maxResultsChoice.add("30");
	maxResultsChoice.add("50");
	maxResultsChoice.add("100");	
	maxResultsChoice.setForeground(Color.black);

	Container theOptionsPanel3=new Panel();

	theOptionsPanel3.setLayout(new FlowLayout(FlowLayout.LEFT,4,0));

	// Order matters here: index 0 is the parse search and index 1 the fast search, which
	// actionPerformed maps to SFileSearcher. If either mode is disabled, the choice stays empty
	// and is not added.
	if(!(fastSearchDisabled)&&!(parseSearchDisabled)){
	    theOptionsPanel3.add(searchChoice);
	
	    searchChoice.add(theLanguage.PARSESEARCH());
	    searchChoice.add(theLanguage.FASTSEARCH());
	    searchChoice.setForeground(Color.black);
	}

	theOptionsPanel.add(optionsPanel2);
	theOptionsPanel.add(theOptionsPanel3);
	theTopPanel.add(theOptionsPanel,"Center");
	theStatusPanel.setLayout(new BorderLayout(0,0));
	theStatusPanel.add(theStatusLabel,"Center");

	theTopPanel.add(theStatusPanel,"South");

	add(theTopPanel,"North");

	theResultsList=new URLList(this);	
	add(theResultsList,"Center");

	invalidate();
	validate();
    }

    public void init(){}

    // Read colors, logo text, search options & language file from the parameters
    public void readParameters(){
	// Each parameter is optional; an absent one keeps the field default.
	String o=null;

	o=getParameter("BACKGROUND");
	if(o!=null){
	    theBackgroundColor=parseColor(o,theBackgroundColor);
	}

	o=getParameter("FOREGROUND");
	if(o!=null){
	    theForegroundColor=parseColor(o,theForegroundColor);
	}

	o=getParameter("LIST_BACKGROUND");
	if(o!=null){
	    theListBackgroundColor=parseColor(o,theListBackgroundColor);
	}

	o=getParameter("LIST_FOREGROUND");
	if(o!=null){
	    theListForegroundColor=parseColor(o,theListForegroundColor);
	}

	o=getParameter("LABEL_TEXT");
	if(o!=null){
	    theLogoText=o;
	}

	o=getParameter("DISABLE_PARSESEARCH");
	// Any value other than "true", in any case, leaves the mode enabled.
	if(o!=null&&o.equalsIgnoreCase("true")){
	    parseSearchDisabled=true;
	}

	o=getParameter("DISABLE_FASTSEARCH");
	if(o!=null&&o.equalsIgnoreCase("true")){
	    fastSearchDisabled=true;
	}

	o=getParameter("LANGUAGE_FILE");
	if(o!=null){
	    // A Language that fails to load calls fatalError from within its constructor.
	    this.theLanguage=new Language(this,o);
	}
	else{
	    this.theLanguage=new Language(this,"english.txt");
	}
    }

    /**
     * Parses decimal "r,g,b" triplets such as "255,128,0". A missing or non-numeric part, or a
     * value outside 0 to 255 that the Color constructor rejects, returns defaultColor.
     */
    private Color parseColor(String in,Color defaultColor){
	try{
	    StringTokenizer st=new StringTokenizer(in,",");
	    int red=Integer.parseInt(st.nextToken());
	    int green=Integer.parseInt(st.nextToken());
	    int blue=Integer.parseInt(st.nextToken());
	    return new Color(red,green,blue);
	}
	catch(Exception e){
	    return defaultColor;
	}
    }

    public void run(){
	// Parameters come first because the layout reads the colors and phrases they set.
	readParameters();
	layoutApplet();    
	// This local shadows the field. fatalError below stops this thread, so the searchers are built
	// only after a successful fetch.
	String theSearchString="";

	try{
	    URL url=new URL(  this.getDocumentBase(),"search.txt");
	    theSearchString=theNetTools.getStringFromURL(url);
	}  	
	catch(Exception e){
	    fatalError(theLanguage.FATALERROR());
	}

	// Both searchers parse the same fetched text.
	theSiteSearcher=new SiteSearcher(this,theSearchString);
	theSFileSearcher=new SFileSearcher(this,theSearchString);

	// Created last, because its presence is what actionPerformed checks before it handles input.
	theAppletHelp=new AppletHelp(this,"PersonalSearch 4.0");

	theSearchField.setText("");
	theSearchField.requestFocus();
    }

    public Insets getInsets(){
	// No top margin, and 5 pixels on each other side.
	return new Insets(0,5,5,5);
    }

    public void start(){
	// Only the first start spawns the thread. theThread is never cleared, so later starts do not
	// rerun setup.
	if(theThread==null) {
	    theThread=new Thread(this);
	    theThread.start();
	}
    }

    public void stop(){
	if(theThread!=null) {
	    theThread.stop();
	}
	if(theSearcher!=null){
	    theSearcher.stop();
	}
    }

    public void actionPerformed(ActionEvent e){
	//run() makes theAppletHelp after both searchers: until then search.txt is still loading
	if(theAppletHelp==null) return;

	//help and stop
	if(e.getSource()==theHelpButton){
	    theAppletHelp.display();
	    return;
	}
	else if(e.getSource()==theStopButton){
	    if(theSearcher!=null) theSearcher.stop();
	    theSearchField.selectAll();
	    return;
	}

	//if searching stop
	if(theSearcher!=null) theSearcher.stop();

	//set theSearcher
	if((parseSearchDisabled)||(searchChoice.getSelectedIndex()==1)){
	    // Fast search is used when parse search is disabled or the second choice item is picked.
	    // With the choice empty its index is -1, which selects SiteSearcher.
	    theSearcher=theSFileSearcher;
	}
	else {
	    theSearcher=theSiteSearcher;
	}

	//perform search
	search(theSearchField.getText().trim(), caseBox.getState(), Integer.parseInt(maxResultsChoice.getSelectedItem()) );
    }

    private void search(String in, boolean matchCase,int maxResults){
	// The old list is replaced rather than cleared, so each search starts with an empty URLList.
	remove(theResultsList);
	invalidate();
	validate();

	Vector incVector=getIncludes(in);

	Vector excVector=getExcludes(in);

	theResultsList=new URLList(this);
	add(theResultsList,"Center");
	invalidate();
	validate();

	theStatusLabel.setText(theLanguage.SEARCHING());

	// SFileSearcher calls itemFound for each hit and then searchFinished before it returns, which
	// at once replaces the searching status.
	theSearcher.search(this,incVector,excVector,matchCase,maxResults);

	theResultsList.addItemListener(theResultsList);
    }

    public void searchFinished(Vector theURLPageVector){
	this.theURLPageVector=theURLPageVector;
	// The phrases are joined to the count with no added spaces, so any spacing must be inside the
	// phrases themselves.
	String message=new StringBuffer(theLanguage.RESULT()).append(theURLPageVector.size()).append(theLanguage.PAGESMATCHING()).toString();
	theStatusLabel.setText(message);

	theSearchField.selectAll();
	theSearchField.requestFocus();
    }

    private Vector getIncludes(String in){
	// Normalises the query to start with "+": empty input becomes "+", "apple -pear" becomes
	// "+apple -pear", and "-pear", which has no "+", becomes "+-pear".
	if(in.length()==0){
	    in="+";
	}
	else if((in.charAt(0)!='-')&&(in.charAt(0)!='+')){
	    in=new StringBuffer("+").append(in).toString();
	}
	else if(in.indexOf("+")==-1){
	    in=new StringBuffer("+").append(in).toString();
	}
	
	Vector includeVector=new Vector();
	// Delimiters are returned as tokens, so each "+" is followed by its term: "+apple -pear" gives
	// "+", "apple " and so adds "apple". In "+-pear", "+" followed by "-" adds "", which matches
	// every page, and "pear" is left to getExcludes. A trailing "+" also adds "" when nextToken
	// throws.
	StringTokenizer st=new StringTokenizer(in,"+-",true);
	while(st.hasMoreTokens()){
	    try{
		String x=st.nextToken().trim();
		if(x.equals("+")){
		    x=st.nextToken().trim();
		    if(x.equals("-")){
			includeVector.addElement("");
		    }
		    else{
			includeVector.addElement(x);
		    }
		}
	    }
	    catch(NoSuchElementException e){
		includeVector.addElement("");
	    }
	}
	return includeVector;
    }

    private Vector getExcludes(String in){
	if(in.length()==0){
	    return new Vector();
	}
	Vector excludeVector=new Vector();
	// Each "-" token makes the next token, trimmed, an exclude term, so "apple -pear" yields
	// "pear". A trailing "-" makes nextToken throw, and that term is skipped.
	StringTokenizer st=new StringTokenizer(in,"+-",true);
	while(st.hasMoreTokens()){
	    try{
		if(st.nextToken().trim().equals("-")){
		    excludeVector.addElement(st.nextToken().trim());
		}
	    }
	    catch(NoSuchElementException e){}
	}
	return excludeVector;
    }

    //methods called by searchers in their search(...) methods
    public void itemFound(URLPage urlpage){
	if(showTitles){
	    theResultsList.add(new StringBuffer(" > ").append(urlpage.getTitle()).toString());
	}
	else if(showTitles){//unreachable: same condition as above, so URLs are never listed
	    theResultsList.add(new StringBuffer(" > ").append(urlpage.getURL()).toString());
	}
    }

    public void setStatus(String thestatus){
	theStatusLabel.setText(thestatus);
    }

    public String getStatus(){
	return theStatusLabel.getText();
    }

    /**
     * Returns the vector passed to the latest searchFinished, which is empty before the first
     * search.
     */
    public Vector getURLPageVector(){
	return theURLPageVector;
    }

    public void fatalError(String s){
	if(theSearcher!=null) theSearcher.stop();
	// Replaces the whole interface, the results list included, with one centred message.
	removeAll();
	//layout interface for fatal errors
	setBackground(Color.black);
	setForeground(Color.yellow);

	add(new Label(s,Label.CENTER));

	invalidate();
	validate();
	// Stopped last: run() calls this on theThread itself, and stop() ends it at once.
	if(theThread!=null) theThread.stop();
    }
}
