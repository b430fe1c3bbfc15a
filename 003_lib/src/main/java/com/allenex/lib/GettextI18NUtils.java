/*
 * Translates user-visible strings through a resource bundle loaded once at class initialisation.
 * __ maps one string, and I18NMenu and I18NForm walk SWT menus and widget trees, pass each caption
 * and tooltip through __, and write the result back. Strings without an entry come back unchanged.
 */
package com.allenex.lib;

import java.util.ResourceBundle;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 国际化的辅助函数，注意： 1.命令行程序采用__调用进行翻译，需要适当设置程序和语言包的名称。
 * 2.Gui程序采用设置好本地化后，使用I18NForm函数，需要适当设置程序和语言包的名称。
 */

public class GettextI18NUtils {
    /**
     * Read only when the bundle field below is initialised, so assigning a new value later does
     * not reload the bundle.
     */
    public static String sApp = "all2txt";

    /**
     * If no bundle with this base name is found, getBundle throws MissingResourceException and the
     * class fails to initialise.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle(sApp);

    public static String __(String s) {
        if (s == null) {
            return s;
        }

        if (s.length() < 1) {
            return s;
        }
        // A missing key returns the key itself, so "Found %1$s Files", for example, stays in
        // English if the bundle lacks it.
        if (bundle.containsKey(s)) {
            return bundle.getString(s);
        } else {
            return s;
        }
    }

    public static boolean I18NMenu(Menu tMenu) {
        if (tMenu == null) {
            return true;
        }
        for (int j = 0; j < tMenu.getItemCount(); j++) {
            final MenuItem tItem = tMenu.getItem(j);
            tItem.setText(__(tItem.getText()));
            I18NMenu(tItem.getMenu());
        }
        return true;
    }

    public static boolean I18NForm(Composite tComposite) {
        // A Shell also has a title and a menu bar, and neither is among its child controls.
        if (tComposite instanceof Shell) {
            ((Shell) tComposite).setText(__(((Shell) tComposite).getText()));
            final Menu tMenu = ((Shell) tComposite).getMenuBar();
            I18NMenu(tMenu);
        }

        tComposite.setToolTipText(__(tComposite.getToolTipText()));
        for (int i = 0; i < tComposite.getChildren().length; i++) {
            final Control control = tComposite.getChildren()[i];
            // Child composites, including toolbars, tab folders and tables, are translated
            // recursively first, and then their own tooltip and items are handled below.
            if (control instanceof Composite) {
                I18NForm((Composite) control);
            }
            String s = control.getToolTipText();
            if (s != null) {
                s = __(s);
                control.setToolTipText(s);
            }
            // Tool items, tab items and table columns are not child controls, so each kind of item
            // holder is read separately.
            if (control instanceof ToolBar) {
                for (int j = 0; j < ((ToolBar) control).getItemCount(); j++) {
                    ToolItem tItem = ((ToolBar) control).getItem(j);
                    tItem.setText(__(tItem.getText()));
                }
            } else if (control instanceof TabFolder) {
                for (int j = 0; j < ((TabFolder) control).getItemCount(); j++) {
                    TabItem tItem = ((TabFolder) control).getItem(j);
                    tItem.setText(__(tItem.getText()));
                }
            } else if (control instanceof Table) {
                for (int j = 0; j < ((Table) control).getColumnCount(); j++) {
                    TableColumn tItem = ((Table) control).getColumn(j);
                    tItem.setText(__(tItem.getText()));
                }
            }

            // 直接控件
            // 不能直接判断Composite 因为很多控件都继承自它
            if (control instanceof Button) {
                ((Button) control).setText(__(((Button) control).getText()));
            } else if (control instanceof CCombo) {
                ((CCombo) control).setText(__(((CCombo) control).getText()));
            } else if (control instanceof Group) {
                ((Group) control).setText(__(((Group) control).getText()));
            } else if (control instanceof CLabel) {
                ((CLabel) control).setText(__(((CLabel) control).getText()));
            } else if (control instanceof Label) {
                ((Label) control).setText(__(((Label) control).getText()));
            }
        }
        // Calling this again on the same tree looks up the already translated strings as keys.
        return true;
    }
}
