package com.my.tv.startfmmobile.config;

import android.content.Context;

import ae.admedia.qurankareem.R;

import com.my.tv.startfmmobile.model.Annotation;
import com.my.tv.startfmmobile.model.BaseModel;
import com.my.tv.startfmmobile.model.Catalog;
import com.my.tv.startfmmobile.model.ContentModel;
import com.my.tv.startfmmobile.model.DocumentInfo;
import com.my.tv.startfmmobile.model.Highlight;
import com.my.tv.startfmmobile.model.Note;
import com.my.tv.startfmmobile.model.Outline;
import com.my.tv.startfmmobile.model.PageInfo;
import com.my.tv.startfmmobile.model.ReaderSettings;
import com.my.tv.startfmmobile.model.Selection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Turns the servers' JSON replies into the app's models. The JSON shapes are the ones the stub
 * backend serves (stubs/backend/data): every content reply carries its payload under "data".
 * Each item shape is read by one method here (show, audio, catch-up item, poll ...). The list
 * parsers return an empty list, never null, when the reply holds nothing or cannot be read.
 */
public class ResponseParser {

    /** The "data" value of a reply, or null when the text is not a JSON object. */
    private static Object data(String json) {
        try {
            return new JSONObject(json).opt("data");
        } catch (JSONException | NullPointerException e) {
            DebugLog.log("ResponseParser_data", String.valueOf(e));
            return null;
        }
    }

    private static JSONArray dataArray(String json) {
        Object data = data(json);
        return data instanceof JSONArray ? (JSONArray) data : new JSONArray();
    }

    private static JSONObject dataObject(String json) {
        Object data = data(json);
        return data instanceof JSONObject ? (JSONObject) data : null;
    }

    /**
     * A show: {"id","title","image","cover","date","description"} as ReaderSettings, each key
     * into its named field (the cover stands in when the image is empty).
     */
    private static ReaderSettings readShow(JSONObject o) {
        ReaderSettings show = new ReaderSettings();
        show.setId(o.optString("id"));
        show.setTitle(o.optString("title"));
        show.setImage(o.optString("image"));
        show.setCover(o.optString("cover"));
        show.setDate(o.optString("date"));
        show.setDescription(o.optString("description"));
        return show;
    }

    /**
     * An audio, a post or a schedule slot as DocumentInfo, each key into its named slot: id,
     * title, name, description, image, thumbnail, date, duration, start_time, end_time, show_id
     * (media id), season_id, category, audio_id (the audio to play: play id and song id),
     * audio_url, channel_name, show_name.
     */
    private static DocumentInfo readDocument(JSONObject o) {
        DocumentInfo doc = new DocumentInfo();
        doc.setId(o.optString("id"));
        doc.setTitle(o.optString("title"));
        doc.setName(o.optString("name"));
        doc.setDescription(o.optString("description"));
        doc.setImageUrl(o.optString("image"));
        doc.setThumbnail(o.optString("thumbnail"));
        doc.setDate(o.optString("date"));
        doc.setDuration(o.optString("duration"));
        doc.setStartTime(o.optString("start_time"));
        doc.setEndTime(o.optString("end_time"));
        doc.setMediaId(o.optString("show_id"));
        doc.setSeasonId(o.optString("season_id"));
        doc.setCategory(o.optString("category"));
        doc.setPlayId(o.optString("audio_id"));
        doc.setSongId(o.optString("audio_id"));
        doc.setAudioUrl(o.optString("audio_url"));
        doc.setChannelName(o.optString("channel_name"));
        doc.setShowName(o.optString("show_name"));
        return doc;
    }

    private static List<BaseModel> readShows(JSONArray array) {
        List<BaseModel> shows = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) shows.add(readShow(o));
        }
        return shows;
    }

    private static List<BaseModel> readDocuments(JSONArray array) {
        List<BaseModel> docs = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) docs.add(readDocument(o));
        }
        return docs;
    }

    /**
     * Catch-up: {"data":{"today_catch":[item],"yesterday":[item],"b4yesterday":[item]}}, item
     * {"audio_id","title_ar","title_en","image","start_time","end_time"}, as PageInfo, each key
     * into its named field. Returns the list under key, empty when it is missing.
     */
    public static List<BaseModel> parseCatchupList(String json, String key) {
        List<BaseModel> list = new ArrayList<>();
        JSONObject data = dataObject(json);
        JSONArray array = data == null ? null : data.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            PageInfo info = new PageInfo();
            info.setAudioId(o.optString("audio_id"));
            info.setTitleAr(o.optString("title_ar"));
            info.setTitleEn(o.optString("title_en"));
            info.setImage(o.optString("image"));
            info.setStartTime(o.optString("start_time"));
            info.setEndTime(o.optString("end_time"));
            list.add(info);
        }
        return list;
    }

    /**
     * Schedule: {"data":{"yyyy-MM-dd":[slot],...}}, slot {"id","title","thumbnail","image",
     * "show_id","season_id","category","start_time","end_time"} (read as DocumentInfo). Returns
     * null when the reply holds no day.
     */
    public static HashMap<String, List<BaseModel>> parseSchedule(String json) {
        JSONObject data = dataObject(json);
        if (data == null || data.length() == 0) return null;
        HashMap<String, List<BaseModel>> days = new LinkedHashMap<>();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String day = keys.next();
            days.put(day, readDocuments(data.optJSONArray(day)));
        }
        return days;
    }

    /** Posts and other audio lists: {"data":[item]}, items as DocumentInfo (see readDocument). */
    public static List<BaseModel> parseItemList(String json) {
        return readDocuments(dataArray(json));
    }

    /** The user's favourite audios: {"data":[audio]}, as DocumentInfo. */
    public static List<BaseModel> parseAudios(String json) {
        return readDocuments(dataArray(json));
    }

    /**
     * Latest episodes: {"data":[{"id","title","image","date"}]} as Annotation, each key into its
     * named field.
     */
    public static List<BaseModel> parseLatestEpisodes(String json) {
        List<BaseModel> list = new ArrayList<>();
        JSONArray array = dataArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            Annotation episode = new Annotation();
            episode.setId(o.optString("id"));
            episode.setImage(o.optString("image"));
            episode.setTitle(o.optString("title"));
            episode.setDate(o.optString("date"));
            list.add(episode);
        }
        return list;
    }

    /** Shows: {"data":[show]}, as ReaderSettings (see readShow). */
    public static List<BaseModel> parseShows(String json) {
        return readShows(dataArray(json));
    }

    /**
     * Categories: {"data":[{"category_id","name","name_en","name_ar"}]} as Note, each key
     * into its named field. The list can be added to.
     */
    public static List<BaseModel> parseCategories(String json) {
        List<BaseModel> list = new ArrayList<>();
        JSONArray array = dataArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            Note category = new Note();
            category.setId(o.optString("category_id"));
            category.setName(o.optString("name"));
            category.setNameEn(o.optString("name_en"));
            category.setNameAr(o.optString("name_ar"));
            list.add(category);
        }
        return list;
    }

    /**
     * Live channels: {"data":[{"id","name","logo","image","description"}]} as Selection: page is
     * the name, endOffset the logo, startOffset the image, text the description, color the id.
     * The flag is passed through by the callers and not used here.
     */
    public static List<BaseModel> parseChannelList(String json, boolean flag) {
        List<BaseModel> list = new ArrayList<>();
        JSONArray array = dataArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            Selection channel = new Selection();
            channel.setColor(o.optString("id"));
            channel.setPage(o.optString("name"));
            channel.setEndOffset(o.optString("logo"));
            channel.setStartOffset(o.optString("image"));
            channel.setText(o.optString("description"));
            list.add(channel);
        }
        return list;
    }

    /**
     * Polls: {"data":[{"poll_id","name","image","questions":[{"question_id","question",
     * "answers":[{"answer_id","answer","question_id","poll_id","percent"}]}]}]} as Outline (poll id,
     * name, image), its sections (question id, question) and their labels (optionId the answer
     * id, text the answer, questionId, percent, pollId).
     */
    public static List<BaseModel> parsePolls(String json) {
        List<BaseModel> list = new ArrayList<>();
        JSONArray array = dataArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            Outline poll = new Outline();
            poll.setPollId(o.optString("poll_id"));
            poll.setName(o.optString("name"));
            poll.setImage(o.optString("image"));
            ArrayList<Outline.OutlineSection> questions = new ArrayList<>();
            JSONArray qs = o.optJSONArray("questions");
            for (int q = 0; qs != null && q < qs.length(); q++) {
                JSONObject qo = qs.optJSONObject(q);
                if (qo == null) continue;
                Outline.OutlineSection question = new Outline.OutlineSection();
                question.setQuestionId(qo.optString("question_id"));
                question.setQuestion(qo.optString("question"));
                ArrayList<Outline.OutlineLabel> answers = new ArrayList<>();
                JSONArray as = qo.optJSONArray("answers");
                for (int a = 0; as != null && a < as.length(); a++) {
                    JSONObject ao = as.optJSONObject(a);
                    if (ao == null) continue;
                    Outline.OutlineLabel answer = new Outline.OutlineLabel();
                    answer.setOptionId(ao.optString("answer_id"));
                    answer.setText(ao.optString("answer"));
                    answer.setQuestionId(ao.optString("question_id"));
                    answer.setPercent(ao.optString("percent"));
                    answer.setPollId(ao.optString("poll_id"));
                    answers.add(answer);
                }
                question.setLabels(answers);
                questions.add(question);
            }
            poll.setChildren(questions);
            list.add(poll);
        }
        return list;
    }

    /**
     * Genres with their shows: {"data":[{"genre_id","name_ar","name_en","shows":[show]}]} as
     * Catalog, each key into its named field, items the shows.
     */
    public static List<BaseModel> parseGenres(String json) {
        List<BaseModel> list = new ArrayList<>();
        JSONArray array = dataArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            Catalog genre = new Catalog();
            genre.setId(o.optString("genre_id"));
            genre.setNameAr(o.optString("name_ar"));
            genre.setNameEn(o.optString("name_en"));
            genre.setItems(readShows(o.optJSONArray("shows")));
            list.add(genre);
        }
        return list;
    }

    /**
     * Search: {"data":{"shows":[show],"audios":[audio]}}. Each non-empty list goes under its
     * section title (programs, episodes), shows first. Returns null when both are empty.
     */
    public static HashMap<String, List<BaseModel>> parseSearchResults(Context context, String json) {
        JSONObject data = dataObject(json);
        if (data == null) return null;
        HashMap<String, List<BaseModel>> sections = new LinkedHashMap<>();
        List<BaseModel> shows = readShows(data.optJSONArray("shows"));
        List<BaseModel> audios = readDocuments(data.optJSONArray("audios"));
        if (!shows.isEmpty()) sections.put(context.getString(R.string.menu_programs), shows);
        if (!audios.isEmpty()) sections.put(context.getString(R.string.str_episodes), audios);
        return sections.isEmpty() ? null : sections;
    }

    /**
     * Show detail: {"data":{"show":{"id","title_ar","title_en","description_ar",
     * "description_en","avg_rating","image","cover","thumbnail","is_fav","categories":[{"name"}]},
     * "audios":[audio],"related_shows":[show]}} as ContentModel, each show key into its named
     * field (isFav "1" when the show is in the user's list), sections the categories. Each audio
     * is a ContentItem, each key into its named field (isFav "1" when it is a favourite). Related
     * shows are ReaderSettings. Returns null when the reply holds no show.
     */
    public static ContentModel parseShowDetails(String json) {
        JSONObject data = dataObject(json);
        JSONObject o = data == null ? null : data.optJSONObject("show");
        if (o == null) return null;
        ContentModel show = new ContentModel();
        show.setId(o.optString("id"));
        show.setTitleAr(o.optString("title_ar"));
        show.setTitleEn(o.optString("title_en"));
        show.setDescriptionAr(o.optString("description_ar"));
        show.setDescriptionEn(o.optString("description_en"));
        show.setAvgRating(o.optString("avg_rating"));
        show.setImage(o.optString("image"));
        show.setCover(o.optString("cover"));
        show.setThumbnail(o.optString("thumbnail"));
        show.setIsFav(o.optString("is_fav"));
        List<ContentModel.ContentSection> sections = new ArrayList<>();
        JSONArray cats = o.optJSONArray("categories");
        for (int i = 0; cats != null && i < cats.length(); i++) {
            JSONObject c = cats.optJSONObject(i);
            if (c == null) continue;
            ContentModel.ContentSection section = new ContentModel.ContentSection();
            section.setLabel(c.optString("name"));
            sections.add(section);
        }
        show.setSections(sections);
        List<ContentModel.ContentItem> episodes = new ArrayList<>();
        JSONArray audios = data.optJSONArray("audios");
        for (int i = 0; audios != null && i < audios.length(); i++) {
            JSONObject a = audios.optJSONObject(i);
            if (a == null) continue;
            ContentModel.ContentItem episode = new ContentModel.ContentItem();
            episode.setId(a.optString("id"));
            episode.setTitle(a.optString("title"));
            episode.setType(a.optString("type"));
            episode.setImage(a.optString("image"));
            episode.setCover(a.optString("cover"));
            episode.setThumbnail(a.optString("thumbnail"));
            episode.setDate(a.optString("date"));
            episode.setIsFav(a.optString("is_fav"));
            episodes.add(episode);
        }
        show.setItems(episodes);
        show.setRelatedRefs(readShows(data.optJSONArray("related_shows")));
        return show;
    }

    /**
     * Nearby places (Places Nearby Search JSON: {"status":..,"results":[{"name":..,"geometry":
     * {"location":{"lat":..,"lng":..}}},..]}) as Highlight models of name, latitude and longitude,
     * as MosqueFragment reads them. Stops at the first bad entry and returns what was read before
     * it.
     */
    public static List<BaseModel> parsePlaces(String response) {
        List<BaseModel> places = new ArrayList<>();
        try {
            JSONArray results = new JSONObject(response).optJSONArray("results");
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject place = results.getJSONObject(i);
                JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
                Highlight highlight = new Highlight();
                highlight.setName(place.optString("name"));
                highlight.setLatitude(String.valueOf(location.getDouble("lat")));
                highlight.setLongitude(String.valueOf(location.getDouble("lng")));
                places.add(highlight);
            }
        } catch (JSONException e) {
            DebugLog.log("ResponseParser_parsePlaces", String.valueOf(e));
        }
        return places;
    }
}
