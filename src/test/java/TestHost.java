/*
 * Acts as both the stub and the context of an applet through one object, so parameters, the bases
 * and showDocument calls all reach the same place. start builds one host per applet and shows the
 * applet in a 600×400 frame before calling init() and start(). Every unused context method does
 * nothing or returns null.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Test helper that plays the applet host: document base, parameters, and a showDocument that
 * records what it is asked to show.
 */
public final class TestHost implements AppletStub, AppletContext {
    final Frame frame=new Frame();
    final Map<String,String> parameters=new HashMap<String,String>();
    URL documentBase;
    URL shownURL;
    String shownTarget;

    /**
     * Starts the applet as the host does: stub, frame, init() and start(). Parameters come as
     * name, value pairs.
     */
    static SearchInterface start(URL documentBase,String... parameters){
	TestHost host=new TestHost();
	host.documentBase=documentBase;
	// Parameters are read as name, value pairs, so an odd count throws on the last name.
	for(int a=0;a<parameters.length;a+=2){
	    host.parameters.put(parameters[a],parameters[a+1]);
	}
	SearchInterface applet=new SearchInterface();
	// The stub is set before init(), so parameter and base lookups during init reach this host.
	applet.setStub(host);
	host.frame.add(applet);
	host.frame.setSize(600,400);
	host.frame.setVisible(true);
	applet.init();
	applet.start();
	return applet;
    }

    public boolean isActive(){return true;}
    public URL getDocumentBase(){return documentBase;}
    /**
     * The code base equals the document base, so every file loads from the same folder.
     */
    public URL getCodeBase(){return documentBase;}
    public String getParameter(String name){return parameters.get(name);}
    public AppletContext getAppletContext(){return this;}
    public void appletResize(int width,int height){}

    public AudioClip getAudioClip(URL url){return null;}
    public Image getImage(URL url){return null;}
    public Applet getApplet(String name){return null;}
    public Enumeration<Applet> getApplets(){return null;}
    /**
     * The one-argument form records a null target.
     */
    public void showDocument(URL url){showDocument(url,null);}
    public void showDocument(URL url,String target){
	shownURL=url;
	shownTarget=target;
    }
    public void showStatus(String status){}
    public void setStream(String key,InputStream stream){}
    public InputStream getStream(String key){return null;}
    public Iterator<String> getStreamKeys(){return null;}
}
