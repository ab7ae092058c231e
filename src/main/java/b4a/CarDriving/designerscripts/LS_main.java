/*
 * Lays out the main screen for the given pixel size. All views are first scaled, then nine buttons
 * are placed in a three-by-three grid whose first column keeps its designer left position. Button
 * width comes from the screen width less three gaps, and height is 10/9 of the width. The status
 * label, steering panel and two remaining views are then sized or aligned from the grid.
 */
package b4a.CarDriving.designerscripts;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_main{

public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float  scale) {
LayoutBuilder.setScaleRate(0.3);
// Scaling happens before any position is read, so `gap` and `p` are scaled values.
LayoutBuilder.scaleAll(views);
String pagewidth = BA.NumberToString(width*1d);
String pageheight = BA.NumberToString(height*1d);
String p = BA.NumberToString(views.get("btnconnect").vw.getLeft());
// the left margin of "lights" is reused as the spacing between buttons
String gap = BA.NumberToString(views.get("lights").vw.getLeft());
// The gaps are the left margin plus two between columns, so the third column ends exactly at the
// screen edge. Example: width 1080 and gap 30 give l = (1080 − 90) / 3 = 330 and h = 366.67, which
// becomes 366 when set.
String l = BA.NumberToString((width*1d-(3d*Double.parseDouble(gap)))/3d);
String h = BA.NumberToString((Double.parseDouble(l)/9d*10d));
views.get("lights").vw.setWidth((int)(Double.parseDouble(l)));
views.get("lights").vw.setHeight((int)(Double.parseDouble(h)));
views.get("avant").vw.setLeft((int)(views.get("lights").vw.getLeft()+views.get("lights").vw.getWidth()+Double.parseDouble(gap)));
views.get("avant").vw.setWidth((int)(Double.parseDouble(l)));
views.get("avant").vw.setTop(views.get("lights").vw.getTop());
views.get("avant").vw.setHeight((int)(Double.parseDouble(h)));
views.get("klaxon").vw.setLeft((int)(views.get("avant").vw.getLeft()+views.get("avant").vw.getWidth()+Double.parseDouble(gap)));
views.get("klaxon").vw.setWidth((int)(Double.parseDouble(l)));
views.get("klaxon").vw.setTop(views.get("lights").vw.getTop());
views.get("klaxon").vw.setHeight((int)(Double.parseDouble(h)));
views.get("gauche").vw.setWidth((int)(Double.parseDouble(l)));
// Row tops add the unrounded h and the gap to the first row's top, so each row sits one gap below
// the one above.
views.get("gauche").vw.setTop((int)(views.get("lights").vw.getTop()+Double.parseDouble(h)+Double.parseDouble(gap)));
views.get("gauche").vw.setHeight((int)(Double.parseDouble(h)));
views.get("toutdroit").vw.setLeft((int)(views.get("gauche").vw.getLeft()+views.get("gauche").vw.getWidth()+Double.parseDouble(gap)));
views.get("toutdroit").vw.setWidth((int)(Double.parseDouble(l)));
views.get("toutdroit").vw.setTop((int)(views.get("lights").vw.getTop()+Double.parseDouble(h)+Double.parseDouble(gap)));
views.get("toutdroit").vw.setHeight((int)(Double.parseDouble(h)));
views.get("droite").vw.setLeft((int)(views.get("toutdroit").vw.getLeft()+views.get("toutdroit").vw.getWidth()+Double.parseDouble(gap)));
views.get("droite").vw.setWidth((int)(Double.parseDouble(l)));
views.get("droite").vw.setTop((int)(views.get("lights").vw.getTop()+Double.parseDouble(h)+Double.parseDouble(gap)));
views.get("droite").vw.setHeight((int)(Double.parseDouble(h)));
views.get("huit").vw.setWidth((int)(Double.parseDouble(l)));
views.get("huit").vw.setTop((int)(views.get("gauche").vw.getTop()+Double.parseDouble(h)+Double.parseDouble(gap)));
views.get("huit").vw.setHeight((int)(Double.parseDouble(h)));
views.get("arriere").vw.setLeft((int)(views.get("huit").vw.getLeft()+views.get("huit").vw.getWidth()+Double.parseDouble(gap)));
views.get("arriere").vw.setWidth((int)(Double.parseDouble(l)));
views.get("arriere").vw.setTop((int)(views.get("gauche").vw.getTop()+Double.parseDouble(h)+Double.parseDouble(gap)));
views.get("arriere").vw.setHeight((int)(Double.parseDouble(h)));
views.get("stop").vw.setLeft((int)(views.get("arriere").vw.getLeft()+views.get("arriere").vw.getWidth()+Double.parseDouble(gap)));
views.get("stop").vw.setWidth((int)(Double.parseDouble(l)));
views.get("stop").vw.setTop((int)(views.get("gauche").vw.getTop()+Double.parseDouble(h)+Double.parseDouble(gap)));
views.get("stop").vw.setHeight((int)(Double.parseDouble(h)));
views.get("lblstatus").vw.setWidth((int)(Double.parseDouble(pagewidth)-Double.parseDouble(p)));
// The height is three button heights plus one gap.
views.get("pilotage").vw.setHeight((int)(Double.parseDouble(h)*3+Double.parseDouble(gap)));
views.get("pilotage").vw.setWidth((int)(Double.parseDouble(pagewidth)-Double.parseDouble(p)));
// The "blt" view lines up with the third column and "car" with the first.
views.get("blt").vw.setLeft(views.get("klaxon").vw.getLeft());
views.get("car").vw.setLeft(views.get("huit").vw.getLeft());

// "car" starts directly under the bottom row with no gap. Its width, 3l plus 2 gaps, spans the
// whole grid.
views.get("car").vw.setTop((int)(views.get("arriere").vw.getTop()+Double.parseDouble(h)));
views.get("car").vw.setHeight((int)(Double.parseDouble(h)*2));
views.get("car").vw.setWidth((int)(Double.parseDouble(l)*3+Double.parseDouble(gap)*2));
}
}
