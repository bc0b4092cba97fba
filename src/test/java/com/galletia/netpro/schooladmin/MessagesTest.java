/*
 * Tests composing messages: a recipient type is picked, the recipients dialog is opened,
 * select-all and OK are pressed, then the message is sent. Results are read from the server's
 * notifications table. sent() keeps the rows with an exact message text, so each send uses its own
 * text and the tests can count that send's notifications.
 */
package com.galletia.netpro.schooladmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.schooladmin.activities.MessagesActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class MessagesTest extends SchoolAdminScreens {

    private MessagesActivity compose() {
        Activity dash = dashboard();
        tapTile(dash, "Messages");
        return next(dash, MessagesActivity.class);
    }

    /**
     * The match is on exact message text, so "Hello Teachers" and "Hello Parents" never count each
     * other's rows.
     */
    private static List<Map<String, Object>> sent(List<Map<String, Object>> notifications, String message) {
        return notifications.stream().filter(n -> message.equals(n.get("message"))).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void sendsAMessageToChosenStudents() {
        MessagesActivity compose = compose();
        View root = compose.getWindow().getDecorView();
        pick(root, R.id.spinner_recipients, "Students");
        pick(root, R.id.spinner_class, "Grade 1");
        pick(root, R.id.spinner_section, "A");
        tap(compose.findViewById(R.id.tv_recipients));
        waitUntil("the students", () -> dialogTexts().contains("Mia"));
        tap(dialog().findViewById(R.id.btn_select_all));
        tap(dialog().findViewById(R.id.btn_ok));
        // The expected count is taken from the server's students in class_id "1" and section_id
        // "1", the ids behind "Grade 1" and "A".
        int inSection = server.find("students", s -> "1".equals(s.get("class_id")) && "1".equals(s.get("section_id"))).size();
        waitForText(compose, "Total Recipients: " + inSection);
        type(compose, R.id.edit_message, "Sports day on Friday");
        click(compose, R.id.btn_send);
        // The toast reports the same number of recipients as were selected.
        waitUntil("the answer", () -> ("Message sent to " + inSection + " recipient(s)").equals(toast()));
        List<Map<String, Object>> sent = sent(server.table("notifications"), "Sports day on Friday");
        assertEquals(inSection, sent.size());
        assertEquals("student", sent.get(0).get("receiver_type"));
    }

    @Test
    public void sendsAMessageToTeachersEmployeesAndParents() {
        MessagesActivity compose = compose();
        View root = compose.getWindow().getDecorView();
        // Each pair holds a recipient group and a name whose appearance shows that group's dialog
        // has loaded.
        for (String[] to : new String[][]{{"Teachers", "Tara"}, {"Employees", "Tom"}, {"Parents", "Nora"}}) {
            pick(root, R.id.spinner_recipients, to[0]);
            tap(compose.findViewById(R.id.tv_recipients));
            waitUntil(to[0], () -> dialogTexts().contains(to[1]));
            tap(dialog().findViewById(R.id.btn_select_all));
            tap(dialog().findViewById(R.id.btn_ok));
            type(compose, R.id.edit_message, "Hello " + to[0]);
            click(compose, R.id.btn_send);
            // Each group's send is awaited before the next group is picked, so the three sends do
            // not overlap.
            waitUntil("the answer", () -> !sent(server.table("notifications"), "Hello " + to[0]).isEmpty());
        }
        // The teachers' message must be stored for user_id "3".
        assertEquals("3", sent(server.table("notifications"), "Hello Teachers").get(0).get("user_id"));
        assertEquals(server.table("employees").size(), sent(server.table("notifications"), "Hello Employees").size());
        // One notification is expected per employee and per user of type parent.
        assertEquals(server.find("users", u -> "parent".equals(u.get("user_type"))).size(), sent(server.table("notifications"), "Hello Parents").size());
    }

    @Test
    public void sendsNothingUntilRecipientsAreChosen() {
        MessagesActivity compose = compose();
        View root = compose.getWindow().getDecorView();
        pick(root, R.id.spinner_recipients, "Teachers");
        tap(compose.findViewById(R.id.tv_recipients));
        waitUntil("the teachers", () -> dialogTexts().contains("Tara"));
        // OK is pressed with no recipient selected.
        tap(dialog().findViewById(R.id.btn_ok));
        type(compose, R.id.edit_message, "Nobody hears this");
        click(compose, R.id.btn_send);
        // Letting pending work finish first keeps the empty check from passing before a send could
        // have reached the server.
        idle();
        assertTrue(sent(server.table("notifications"), "Nobody hears this").isEmpty());
    }
}
