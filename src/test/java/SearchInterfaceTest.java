/*
 * Runs SearchInterface inside TestHost against a temporary folder that serves as the web site.
 * Each test writes english.txt, search.txt and small pages there, then starts the applet. It
 * drives the applet by reading private components through reflection and sending events on the AWT
 * event thread, then polls until the status label or screen settles. Search data lines have the
 * form keywords|url|title. Every applet started through started or errorScreen is recorded in
 * applets, so closeApplets stops it and disposes its frame after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test for each job of the applet, run as its host runs it, with the rules each job rests on.
 */
public class SearchInterfaceTest {
    /**
     * A fresh folder for each test; its URL becomes the document base, so each test writes its own
     * search data and pages.
     */
    @Rule public TemporaryFolder folder=new TemporaryFolder();
    /**
     * Applets in start order, filled by started and errorScreen, for closeApplets to stop and
     * dispose.
     */
    private final List<SearchInterface> applets=new ArrayList<SearchInterface>();

    @After public void closeApplets(){
	for(SearchInterface applet:applets){
	    // The applet's parent is the Frame that TestHost.start added it to, so disposing that
	    // frame closes the window.
	    applet.stop();
	    ((Frame)applet.getParent()).dispose();
	}
    }

    // --- the jobs ---

    @Test public void startShowsParametersAndLanguagePhrases()throws Exception{
	// FOREGROUND "1,2,x" cannot be read as three numbers, so the assertions below expect the
	// fallback UMColor.ORANGE rather than a partial colour.
	SearchInterface si=started(threePages(),"LABEL_TEXT","Our site","BACKGROUND","10,20,30","FOREGROUND","1,2,x");
	assertEquals("Our site",((Label)field(si,"theLogoLabel")).getText());
	assertEquals(new Color(10,20,30),si.getBackground());
	assertEquals(UMColor.ORANGE,si.getForeground());
	assertEquals("Search",((Button)field(si,"theSearchButton")).getLabel());
	assertEquals("Stop",((Button)field(si,"theStopButton")).getLabel());
	assertEquals("Help",((Button)field(si,"theHelpButton")).getLabel());
	Choice mode=(Choice)field(si,"searchChoice");
	assertEquals(Arrays.asList("Parse search","Fast search"),Arrays.asList(mode.getItem(0),mode.getItem(1)));
	String shown=shownTexts(si).toString();
	// Button labels and mode names come from english.txt; no shown text may still carry the
	// placeholder phrase for an undefined key.
	assertFalse(shown,shown.contains("Missing Definition!"));
    }

    @Test public void parseSearchListsPagesWhoseTextHoldsTheTerm()throws Exception{
	SearchInterface si=started(threePages());
	// one.html shows its HTML title, while two.html has none, so its row is the no-title phrase
	// with its URL, and "Two" from its data line is not used; three.txt holds only gamma.
	assertEquals(Arrays.asList(" > Alpha Page"," > No title  ( "+url("two.html")+")"),search(si,"beta"));
	assertEquals("Result: 2 pages matching",status(si));
	// found gives file names in data-line order.
	assertEquals(Arrays.asList("one.html","two.html"),found(si));
	// text inside a tag never matches
	assertEquals(Arrays.asList(),found(si,"hidden"));
    }

    @Test public void fastSearchMatchesTitlesAndKeywordsWithoutFetching()throws Exception{
	// a line without the three fields is skipped by both searchers
	SearchInterface si=started(site("seeds roses|file:/nowhere/garden.html|The Garden\nno fields\nbread|file:/nowhere/bread.html|Baking\n"));
	((Choice)field(si,"searchChoice")).select(1);
	// These URLs point at files that do not exist, so a hit proves fast search matched the
	// keywords (roses) or the title ("Baking" for the query baking, ignoring case) without reading
	// a page.
	assertEquals(Arrays.asList(" > The Garden"),search(si,"roses"));
	assertEquals(Arrays.asList(" > Baking"),search(si,"baking"));
	assertEquals("Result: 1 pages matching",status(si));
    }

    @Test public void stopEndsARunningSearchWithTheHitsSoFar()throws Exception{
	final ServerSocket server=new ServerSocket(0);
	final CountDownLatch asked=new CountDownLatch(1);
	final CountDownLatch release=new CountDownLatch(1);
	Thread held=new Thread(){
		public void run(){
		    try{
			Socket socket=server.accept();
			InputStream in=socket.getInputStream();
			// Reads the request until four line-end characters come in a row, which is the blank
			// line that ends HTTP headers; any other byte resets the count to zero.
			for(int c=0,n=0;n<4&&(c=in.read())!=-1;) n=(c=='\r'||c=='\n')?n+1:0;
			asked.countDown();
			// Holds the answer back, so the search stays blocked on this page until Stop is
			// pressed.
			release.await();
			OutputStream out=socket.getOutputStream();
			out.write("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n<html><body>beta</body></html>".getBytes(StandardCharsets.US_ASCII));
			socket.close();
		    }
		    catch(Exception e){}
		}
	    };
	held.start();
	// one.html matches first, and the second line's URL is the held server, where the search then
	// blocks.
	SearchInterface si=started(site("a|"+page("one.html","<html><body>beta</body></html>")+"|One\n"
					+"b|http://localhost:"+server.getLocalPort()+"/held.html|Held\n"));
	// An action from the search field starts a search, just as the button does.
	act(si,"theSearchField");
	assertTrue(asked.await(10,TimeUnit.SECONDS));
	// Thread.stop must not hit the searcher before it blocks reading the answer.
	Thread.sleep(300);
	act(si,"theStopButton");
	// The hit found before blocking survives the stop.
	assertEquals("Result: 1 pages matching",status(si));
	assertEquals(Arrays.asList("one.html"),found(si));
	release.countDown();
	held.join();
	// After the server finally answers, the stopped search must not add the late page, so the list
	// keeps its one row.
	Thread.sleep(500);
	assertEquals(1,list(si).getItemCount());
	server.close();
    }

    @Test public void helpShowsHelpTextOrTheNoHelpPhrase()throws Exception{
	URL base=threePages();
	SearchInterface without=started(base);
	// help.txt has not been written yet, so the English no-help phrase is shown.
	assertEquals("No help text available",helpText(without));
	write("help.txt","Type a word.\n");
	// A new applet on the same base reads the file as written, trailing newline included.
	assertEquals("Type a word.\n",helpText(started(base)));
    }

    @Test public void selectingAResultAsksTheHostToShowItsPage()throws Exception{
	SearchInterface si=started(threePages());
	search(si,"gamma");
	final URLList list=list(si);
	// Row 1 is three.txt, because gamma matches two.html and then three.txt in data order.
	list.select(1);
	// After select() marks the row, an ItemEvent like a user's click is dispatched to the list on
	// the event thread.
	EventQueue.invokeAndWait(new Runnable(){
		public void run(){
		    list.dispatchEvent(new ItemEvent(list,ItemEvent.ITEM_STATE_CHANGED,list.getItem(1),ItemEvent.SELECTED));
		}
	    });
	// getAppletContext returns the TestHost, which recorded the URL and target passed to
	// showDocument.
	TestHost host=(TestHost)si.getAppletContext();
	assertEquals(url("three.txt"),host.shownURL.toString());
	assertEquals("_self",host.shownTarget);
    }

    @Test public void missingLanguageFileOrSearchDataShowsAnErrorScreen()throws Exception{
	URL base=threePages();
	// french.txt is never written into the folder, so loading the language fails and the error
	// screen replaces the search screen.
	assertEquals("Language definition 'french.txt' missing! - contact webmaster",errorScreen(TestHost.start(base,"LANGUAGE_FILE","french.txt")));
	new File(folder.getRoot(),"search.txt").delete();
	// english.txt is present but search.txt is deleted, which gives the other error text.
	assertEquals("The search data could not be loaded - contact webmaster",errorScreen(TestHost.start(base)));
    }

    @Test public void modeParametersLeaveOneSearcher()throws Exception{
	URL base=threePages();
	// "first" is only a keyword of one.html and not in its page text, so only fast search can find
	// it.
	SearchInterface fastOnly=started(base,"DISABLE_PARSESEARCH","true");
	assertEquals(Arrays.asList("one.html"),found(fastOnly,"first"));
	// Upper-case TRUE also disables a mode; with only parse search left the mode choice is never
	// added, "first" matches nothing, and "alpha" still matches one.html's text.
	SearchInterface parseOnly=started(base,"DISABLE_FASTSEARCH","TRUE");
	assertEquals(null,((Choice)field(parseOnly,"searchChoice")).getParent());
	assertEquals(Arrays.asList(),found(parseOnly,"first"));
	assertEquals(Arrays.asList("one.html"),found(parseOnly,"alpha"));
    }

    // --- the rules under them, in both searchers (mode 0 is parse search, 1 fast search) ---

    @Test public void querySyntaxAndCase()throws Exception{
	SearchInterface si=started(threePages());
	// Each query runs in both modes against the same three pages and must give the same pages in
	// data order.
	for(int mode=0;mode<2;mode++){
	    ((Choice)field(si,"searchChoice")).select(mode);
	    // A lone -word keeps the pages without it, | means or, +word requires the word, a lone -
	    // changes nothing, and an empty query lists every page.
	    assertEquals(Arrays.asList("three.txt"),found(si,"-beta"));
	    assertEquals(Arrays.asList("one.html","two.html","three.txt"),found(si,"alpha|gamma"));
	    assertEquals(Arrays.asList("two.html"),found(si,"+beta +gamma"));
	    assertEquals(Arrays.asList("two.html"),found(si,"beta -alpha"));
	    assertEquals(Arrays.asList("two.html"),found(si,"beta - +gamma"));
	    assertEquals(Arrays.asList("one.html","two.html","three.txt"),found(si,""));
	    // Matching ignores case until caseBox is checked; after that, BETA matches none of the
	    // lower-case pages.
	    assertEquals(Arrays.asList("one.html","two.html"),found(si,"BETA"));
	    ((Checkbox)field(si,"caseBox")).setState(true);
	    assertEquals(Arrays.asList(),found(si,"BETA"));
	    ((Checkbox)field(si,"caseBox")).setState(false);
	}
    }

    @Test public void maximumResultsStopsTheSearch()throws Exception{
	StringBuffer lines=new StringBuffer();
	// Eleven pages all holding "word", one more than the default limit.
	for(int a=0;a<11;a++){
	    lines.append("word|").append(page("p"+a+".txt","word")).append("|P").append(a).append("\n");
	}
	SearchInterface si=started(site(lines.toString()));
	for(int mode=0;mode<2;mode++){
	    ((Choice)field(si,"searchChoice")).select(mode);
	    // The default limit of 10 rows cuts the search short, 30 lets all eleven through, and the
	    // limit is set back to 10 before the next mode.
	    assertEquals(10,search(si,"word").size());
	    ((Choice)field(si,"maxResultsChoice")).select("30");
	    assertEquals(11,search(si,"word").size());
	    ((Choice)field(si,"maxResultsChoice")).select("10");
	}
    }

    // --- helpers ---

    /** Three pages: one with a title and a word inside a tag, one without a title, one plain text. */
    private URL threePages()throws Exception{
	// Keywords and page text differ on purpose: "first" is only a keyword, "hidden" is only an
	// attribute value, and "alpha" lies in body text.
	return site("alpha beta first|"+page("one.html","<html><head><title>Alpha Page</title></head><body><p class=\"hidden\">alpha beta</p></body></html>")+"|Alpha Page\n"
		    +"beta gamma|"+page("two.html","<html><body><p>beta gamma</p></body></html>")+"|Two\n"
		    +"gamma|"+page("three.txt","gamma")+"|Three\n");
    }

    private URL site(String searchData)throws Exception{
	// The source path is relative to the working directory, so tests run from the project root.
	Files.copy(new File("site/english.txt").toPath(),new File(folder.getRoot(),"english.txt").toPath());
	write("search.txt",searchData);
	// A directory's URI ends in '/', so the applet resolves file names inside the folder.
	return folder.getRoot().toURI().toURL();
    }

    private String page(String name,String text)throws Exception{
	// Writes the page and returns its file: URL for the middle field of a data line.
	write(name,text);
	return url(name);
    }

    private String url(String name)throws Exception{
	return new File(folder.getRoot(),name).toURI().toURL().toString();
    }

    private void write(String name,String text)throws Exception{
	Files.write(new File(folder.getRoot(),name).toPath(),text.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the applet and waits until its run() has cleared the search field. */
    private SearchInterface started(URL base,String... parameters)throws Exception{
	// init() and start() return before the applet's own thread finishes setting up, hence the
	// poll; the field stays null until it is built.
	final SearchInterface si=TestHost.start(base,parameters);
	applets.add(si);
	waitFor(new Callable<Boolean>(){
		public Boolean call()throws Exception{
		    TextField field=(TextField)field(si,"theSearchField");
		    return field!=null&&field.getText().equals("");
		}
	    });
	return si;
    }

    /** Waits for the fatal error screen and returns its one label's text. */
    private String errorScreen(final SearchInterface si)throws Exception{
	applets.add(si);
	waitFor(new Callable<Boolean>(){
		public Boolean call(){
		    return si.getComponentCount()==1&&si.getComponent(0) instanceof Label;
		}
	    });
	return ((Label)si.getComponent(0)).getText();
    }

    private void waitFor(Callable<Boolean> condition)throws Exception{
	// Polls up to 200 times at 50 ms, about ten seconds, then checks once more, so a condition
	// that turned true during the last sleep still passes.
	for(int a=0;a<200&&!condition.call();a++){
	    Thread.sleep(50);
	}
	assertTrue("timed out",condition.call());
    }

    private static Object field(Object o,String name)throws Exception{
	// getDeclaredField looks only at the object's own runtime class, not its superclasses.
	Field f=o.getClass().getDeclaredField(name);
	f.setAccessible(true);
	return f.get(o);
    }

    /** Delivers an action event from one of the applet's components, on the event thread. */
    private void act(final SearchInterface si,String component)throws Exception{
	final Object source=field(si,component);
	// The event carries the component as its source, which is all that tells one action from
	// another here, since the command string is empty.
	EventQueue.invokeAndWait(new Runnable(){
		public void run(){
		    si.actionPerformed(new ActionEvent(source,ActionEvent.ACTION_PERFORMED,""));
		}
	    });
    }

    /** Types the query, presses Search and returns the result rows once the search has finished. */
    private List<String> search(final SearchInterface si,final String query)throws Exception{
	final TextField field=(TextField)field(si,"theSearchField");
	// typed on the event thread, as a user types: setText from another thread can deadlock the X11 peer
	EventQueue.invokeAndWait(new Runnable(){
		public void run(){
		    field.setText(query);
		}
	    });
	act(si,"theSearchButton");
	// Done once the status ends with the result phrase, as in "Result: 2 pages matching".
	waitFor(new Callable<Boolean>(){
		public Boolean call()throws Exception{
		    return status(si).endsWith(" pages matching");
		}
	    });
	return Arrays.asList(list(si).getItems());
    }

    /** The file names of the pages that the last search handed to searchFinished. */
    private List<String> found(SearchInterface si)throws Exception{
	List<String> names=new ArrayList<String>();
	Vector pages=si.getURLPageVector();
	for(int a=0;a<pages.size();a++){
	    String url=((URLPage)pages.elementAt(a)).getURL();
	    // Keeps the text after the last '/', so a URL ending in /two.html gives two.html.
	    names.add(url.substring(url.lastIndexOf('/')+1));
	}
	return names;
    }

    private List<String> found(SearchInterface si,String query)throws Exception{
	search(si,query);
	return found(si);
    }

    private String status(SearchInterface si)throws Exception{
	return ((Label)field(si,"theStatusLabel")).getText();
    }

    private URLList list(SearchInterface si)throws Exception{
	return (URLList)field(si,"theResultsList");
    }

    private String helpText(SearchInterface si)throws Exception{
	act(si,"theHelpButton");
	// The text area belongs to the applet's help object and is reached by reflection in two steps.
	final TextArea text=(TextArea)field(field(si,"theAppletHelp"),"theTextArea");
	waitFor(new Callable<Boolean>(){
		public Boolean call(){
		    // Waits until the loading phrase is replaced by the file's text or by the no-help
		    // phrase.
		    return !text.getText().equals("Loading help...");
		}
	    });
	return text.getText();
    }

    /** Every label, button, checkbox, choice item and text field text in the applet. */
    private List<String> shownTexts(Container container){
	List<String> texts=new ArrayList<String>();
	for(Component c:container.getComponents()){
	    if(c instanceof Label) texts.add(((Label)c).getText());
	    if(c instanceof Button) texts.add(((Button)c).getLabel());
	    if(c instanceof Checkbox) texts.add(((Checkbox)c).getLabel());
	    if(c instanceof TextField) texts.add(((TextField)c).getText());
	    if(c instanceof Choice) for(int a=0;a<((Choice)c).getItemCount();a++) texts.add(((Choice)c).getItem(a));
	    // Panels are Containers, so nested components are walked too.
	    if(c instanceof Container) texts.addAll(shownTexts((Container)c));
	}
	return texts;
    }
}
