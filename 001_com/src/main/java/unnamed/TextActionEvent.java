package unnamed;

import java.util.EventObject;

/**
 * A possible change of a component's text; the source is the component.
 */
public class TextActionEvent extends EventObject {

	public TextActionEvent(Object source) {
		super(source);
	}
}
