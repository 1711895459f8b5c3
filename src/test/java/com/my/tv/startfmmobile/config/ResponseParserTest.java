/*
 * Pins down how ResponseParser turns reply text into models. The list parsers must return empty
 * lists for error replies, non-JSON text, empty text and replies whose data holds nothing. The
 * schedule, show-detail and search parsers must return null when the reply holds nothing. Ids must
 * land in the getters the screens read, and the order of map keys is fixed. Each test feeds
 * literal JSON strings and checks the models that come back.
 */
package com.my.tv.startfmmobile.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.ContentModel;
import com.my.tv.startfmmobile.model.Outline;
import com.my.tv.startfmmobile.model.PageInfo;
import com.my.tv.startfmmobile.model.ReaderSettings;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of ResponseParser the content screens rest on (shapes: stubs/backend/data/content_*.json). */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /**
     * A failed reply: status false with a message and no data.
     */
    private static final String ERROR = "{\"status\":false,\"error\":\"Not found\"}";

    @Test
    public void listsAreEmptyNeverNullForErrorsAndBadText() {
        // Calling isEmpty on each result also shows it is not null, since a null list would throw
        // NullPointerException here.
        for (String reply : new String[] {ERROR, "not json", "", "{\"data\":{}}"}) {
            assertTrue(ResponseParser.parseItemList(reply).isEmpty());
            assertTrue(ResponseParser.parseShows(reply).isEmpty());
            assertTrue(ResponseParser.parseGenres(reply).isEmpty());
            assertTrue(ResponseParser.parsePolls(reply).isEmpty());
            assertTrue(ResponseParser.parseCategories(reply).isEmpty());
            assertTrue(ResponseParser.parseCatchupList(reply, "today_catch").isEmpty());
        }
        // Only the requested key is read: the data holds "yesterday" but "today_catch" is asked
        // for, so the list is empty.
        assertTrue(ResponseParser.parseCatchupList("{\"data\":{\"yesterday\":[{}]}}", "today_catch").isEmpty());
    }

    @Test
    public void mapsAndDetailsAreNullWhenTheReplyHoldsNothing() {
        assertNull(ResponseParser.parseSchedule(ERROR));
        // A data object with no days gives null, not an empty map.
        assertNull(ResponseParser.parseSchedule("{\"data\":{}}"));
        assertNull(ResponseParser.parseShowDetails(ERROR));
        // Search with both arrays empty gives null rather than a map of empty sections.
        assertNull(ResponseParser.parseSearchResults(RuntimeEnvironment.getApplication(), "{\"data\":{\"shows\":[],\"audios\":[]}}"));
    }

    @Test
    public void idsLandWhereTheScreensReadThem() {
        // The catchup item's audio_id, 911, must come back through getAudioId.
        PageInfo catchup = (PageInfo) ResponseParser.parseCatchupList(
                "{\"data\":{\"today_catch\":[{\"audio_id\":\"911\",\"title_ar\":\"T\"}]}}", "today_catch").get(0);
        assertEquals("911", catchup.getAudioId());
        // The show object supplies the id and is_fav, kept as the string "1"; the audios become
        // items, and related_shows become related refs that cast to ReaderSettings.
        ContentModel show = ResponseParser.parseShowDetails("{\"data\":{\"show\":{\"id\":\"12\",\"is_fav\":\"1\"},"
                + "\"audios\":[{\"id\":\"901\",\"title\":\"Al-Fatiha\"}],\"related_shows\":[{\"id\":\"13\"}]}}");
        assertEquals("12", show.getId());
        assertEquals("1", show.getIsFav());
        assertEquals("901", show.getItems().get(0).getId());
        assertEquals("Al-Fatiha", show.getItems().get(0).getTitle());
        assertEquals("13", ((ReaderSettings) show.getRelatedRefs().get(0)).getId());
        // The answer's answer_id, question_id and poll_id land in the label's getOptionId,
        // getQuestionId and getPollId, nested under the poll's first question.
        Outline poll = (Outline) ResponseParser.parsePolls("{\"data\":[{\"poll_id\":\"5\",\"questions\":[{\"question_id\":\"3\","
                + "\"answers\":[{\"answer_id\":\"7\",\"question_id\":\"3\",\"poll_id\":\"5\",\"percent\":\"40\"}]}]}]}").get(0);
        Outline.OutlineLabel answer = poll.getChildren().get(0).getLabels().get(0);
        assertEquals("5", poll.getPollId());
        assertEquals("5", answer.getPollId());
        assertEquals("3", answer.getQuestionId());
        assertEquals("7", answer.getOptionId());
    }

    @Test
    public void orderOfTheReplyIsKept() {
        // The later-sorting key comes first in the reply and must stay first, so a sorted map
        // would fail; the empty day is kept as a key as well.
        Map<String, List<BaseModel>> days = ResponseParser.parseSchedule(
                "{\"data\":{\"2024-05-02\":[],\"2024-05-01\":[{\"show_id\":\"12\"}]}}");
        assertEquals(List.of("2024-05-02", "2024-05-01"), List.copyOf(days.keySet()));
        // The audios come before the shows in the reply, yet the section titles must come out with
        // Programs before Episodes.
        Map<String, List<BaseModel>> results = ResponseParser.parseSearchResults(RuntimeEnvironment.getApplication(),
                "{\"data\":{\"audios\":[{\"id\":\"901\"}],\"shows\":[{\"id\":\"12\"}]}}");
        assertEquals(List.of("Programs", "Episodes"), List.copyOf(results.keySet()));
    }
}
