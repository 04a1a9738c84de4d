import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

/**
 * Help window. Its text is fetched from help.txt on a background thread the first time the window
 * is shown.
 */
public final class AppletHelp extends Frame implements Runnable {
    //Vars
    private NetTools theNetTools = new NetTools();
    private TextArea theTextArea;
    private Label theHeader;
    private SearchInterface theSearchInterface;
    private boolean loaded=false;

    public AppletHelp(SearchInterface lsi,String title) {
	super("AppletHelp");
	theSearchInterface=lsi;

	//init vars
	theTextArea=new TextArea(theSearchInterface.theLanguage.LOADINGHELP());
	setFont(new Font("Helvetica", Font.BOLD, 13));
	setBackground(Color.lightGray);
	setForeground(Color.black);
	setLayout(new BorderLayout(1,1));

	add(theHeader=new Label(title,Label.CENTER),"North");
	theHeader.setFont(new Font("Helvetica", Font.BOLD, 17));
	
	add(theTextArea,"Center");
	theTextArea.setEditable(false);

	addWindowListener(
	    new WindowAdapter(){
		// Hides rather than disposes, so reopening keeps the text already loaded.
		public void windowClosing(WindowEvent e){
		    setVisible(false);
		}
	    }
	    );


	setBounds(120,100,470,310);
    }

    /**
     * Resolves help.txt against the applet's document base. Any failure shows the language's
     * no-help phrase instead. display has already set loaded, so a failed load is not retried.
     */
    public void run(){
	try{
	    URL url=new URL(theSearchInterface.getDocumentBase(),"help.txt");
	    theTextArea.setText(theNetTools.getStringFromURL(url));
	}
	catch(Exception e){
	    theTextArea.setText(theSearchInterface.theLanguage.NOHELPTXT());
	}
    }

    /**
     * The window appears at once with the loading text. Only the first call starts the fetch
     * thread, so two fetches never share theNetTools.
     */
    public void display(){
	setVisible(true);
	if(!loaded){
	    loaded=true;
	    new Thread(this).start();
	}
    }
}
