/*
 * Checks the comments screen end to end against the test server. Opening it lists the server's
 * comments. A blank comment is refused with an error on the field and adds no row. A real comment
 * with a rating appears at the top with the author's name, and the field is cleared.
 */
package com.dalnetra.btips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Test;

public class CommentTest extends AppTest {

    @Test
    public void commentsAreListedAndWritten() {
        MainActivity main = startMain("writer@test.example");
        main.findViewById(R.id.cardview_comment).performClick();
        waitFor(() -> shows(main.findViewById(R.id.fragmentContainer), "Great tips"));
        View form = main.findViewById(R.id.fragmentContainer);
        RecyclerView list = form.findViewById(R.id.recycler_view);
        // Records the count before sending, so the new comment can be checked as exactly one more
        // row.
        int before = list.getAdapter().getItemCount();

        EditText text = form.findViewById(R.id.comment_text);
        text.setText("   ");
        form.findViewById(R.id.comment_send).performClick();
        assertEquals(main.getString(R.string.msg_comment_empty), text.getError().toString());
        // Lets half a second of queued work run, so any request sent for the blank text would have
        // had time to add a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before, list.getAdapter().getItemCount());

        text.setText("Nice call");
        ((RatingBar) form.findViewById(R.id.comment_rating)).setRating(3);
        form.findViewById(R.id.comment_send).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == before + 1);
        // Waits until the first row is laid out, since the new comment is expected at position 0.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(shows(row, "Nice call"));
        // The row shows "writer", the part before the @ of the email this test signed in with.
        assertTrue(shows(row, "writer"));
        assertEquals(3f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertEquals("", text.getText().toString());
    }
}
