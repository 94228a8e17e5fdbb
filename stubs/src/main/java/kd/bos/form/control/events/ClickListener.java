// Stand-in for the platform's interface kd.bos.form.control.events.ClickListener, written from this project's calls:
// told when a control is clicked (the event's source is the control).
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    void click(EventObject evt);
}
