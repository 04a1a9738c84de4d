/*
 * Named RGB colour constants shared as static fields; each channel runs 0 to 255, so ORANGE is
 * 255, 153, 0.
 */
import java.awt.Color;

public final class UMColor {

		public final static Color BROWN = new Color(127, 63, 0);
		public final static Color PURPLE = new Color(127, 0, 127);
		public final static Color BORDEAUX = new Color(127, 0, 0);
		public final static Color DARKBLUE = new Color(0,0,127);
		public final static Color DARKGREEN = new Color(14,58,10);

		public final static Color ORANGE = new Color(255,153,0);

}
