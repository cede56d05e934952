package com.daltedex.appserver;

import static com.daltedex.appserver.AppServer.Style.BASE;
import static com.daltedex.appserver.AppServer.Style.RESULT_ONLY;

import com.daltedex.appserver.AppServer.ApiError;
import com.daltedex.appserver.AppServer.Request;
import com.daltedex.appserver.Store.Show;
import com.daltedex.appserver.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the caller-show and ringtone paths of the app's server (module_callershow.net.CallerService):
 * categories, show pages by category, one show, search with hot words, tags and their shows, likes, the
 * user's own shows, share counts, the flash-light config and ringtone pages. Shapes as ShowListModel,
 * ShowDetailModel, ShowTagWrapperModel, ShowTagDetailWrapperModel, Label, SearchHotBean and ShowRingModel read them.
 */
class ShowApi {
    private static final String HI_CALL = "/yellowpage_v3/matrix_hi_call/";
    private static final String GENERAL = "/yellowpage_v3/matrix_general/";
    /** The category of the user's own shows, and the kind they have unless the upload names one. */
    static final int CAT_ID_SELF = -1;
    static final int TYPE_UPLOADED = -3;
    /** The page of the popups' home feed (the manifest's meta-data com.matrix.home_url). */
    static final String HOME_FEEDS_PATH = "/ots/home_feeds";

    static void register(AppServer server) {
        Store store = server.store;
        server.route("GET", HI_CALL + "cat_list", BASE, request -> Collections.singletonMap("data", store.data.categories));
        server.route("GET", HI_CALL + "show_list", BASE, request -> showList(server, request));
        server.route("GET", HI_CALL + "get_callershow", BASE, request -> {
            Show show = store.show(request.intParam("callershow_id", 0));
            if (show == null) {
                throw new ApiError(4004, "no such show");
            }
            return Collections.singletonMap("callershow", json(server, show, store.visitor(request.token)));
        });
        server.route("GET", HI_CALL + "show_search_list", BASE, request -> search(server, request));
        server.route("GET", HI_CALL + "hot", BASE, request -> {
            Map<String, Integer> counts = new LinkedHashMap<>(store.data.hot_words);
            store.searches.forEach((word, count) -> counts.merge(word, count, Integer::sum));
            List<String> words = new ArrayList<>(counts.keySet());
            words.sort((a, b) -> counts.get(b) - counts.get(a));
            return Collections.singletonMap("list", words.subList(0, Math.min(8, words.size())));
        });
        server.route("POST", HI_CALL + "like", BASE, request -> like(server, request));
        server.route("POST", HI_CALL + "upload_user_callershow", BASE, request -> upload(server, request));
        server.route("POST", HI_CALL + "delete_user_callershow", BASE, request -> {
            User user = store.user(request.token);
            Show show = ownShow(user, request.field("callershow_id"));
            user.own.remove(show);
            return null;
        });
        server.route("POST", HI_CALL + "record_share", BASE, request -> {
            store.user(request.token);
            Show show = store.show(number(request.field("callershow_id")));
            if (show == null) {
                throw new ApiError(4004, "no such show");
            }
            show.share_count++;
            return Collections.singletonMap("share_count", show.share_count);
        });
        server.route("GET", GENERAL + "hicallconfig", BASE,
                request -> Collections.singletonMap("url", server.base() + Media.PREFIX + "flash_config.json"));
        server.route("GET", GENERAL + "wallpaper/get_wallpaper_home_tag_list", BASE, request -> {
            User user = store.visitor(request.token);
            int page = request.intParam("page_num", 1);
            int size = 2;
            List<Object> sections = new ArrayList<>();
            for (Store.Tag tag : page(store.data.tags, page, size)) {
                List<Show> shows = tagged(store, tag.tag_id);
                sections.add(tagSection(server, tag, shows.subList(0, Math.min(4, shows.size())), user));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("home_tag_list", sections);
            result.put("has_next", page * size < store.data.tags.size());
            return result;
        });
        server.route("GET", GENERAL + "wallpaper/get_wallpaper_tag_list", BASE, request -> {
            Store.Tag tag = store.tag(request.intParam("tag_id", 0));
            if (tag == null) {
                throw new ApiError(4004, "no such tag");
            }
            List<Show> shows = tagged(store, tag.tag_id);
            int page = request.intParam("page", 1);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("tag_list", tagSection(server, tag, page(shows, page, store.data.page_size), store.visitor(request.token)));
            result.put("has_next", page * store.data.page_size < shows.size());
            return result;
        });
        server.route("GET", GENERAL + "wallpaper/query_tag", BASE, request -> {
            List<Object> labels = new ArrayList<>();
            for (String id : String.valueOf(request.param("id_list")).split(",")) {
                Show show = store.show(number(id.trim()));
                for (String name : show == null ? Collections.<String>emptyList() : tagNames(store, show)) {
                    Map<String, Object> label = new LinkedHashMap<>();
                    label.put("tag", name);
                    label.put("id", id.trim());
                    labels.add(label);
                }
            }
            return labels;
        });
        server.route("GET", "/national_ringtone/get_ring_tone_list", RESULT_ONLY, request -> {
            String category = request.param("category_type");
            int type = request.intParam("type_id", 0);
            List<Store.Ring> rings = new ArrayList<>();
            for (Store.Ring ring : store.data.ringtones) {
                if (String.valueOf(ring.cat_id).equals(category) && (type == 0 || ring.type_id == type)) {
                    rings.add(ring);
                }
            }
            return ringPage(server, rings, request.intParam("page", 1));
        });
        server.route("GET", "/national_ringtone/search_ring_tone", RESULT_ONLY, request -> {
            String text = lower(request.param("search_text"));
            if (text.isEmpty()) {
                throw new ApiError(4000, "empty search");
            }
            List<Store.Ring> rings = new ArrayList<>();
            for (Store.Ring ring : store.data.ringtones) {
                if (lower(ring.name).contains(text) || lower(ring.author).contains(text)) {
                    rings.add(ring);
                }
            }
            return ringPage(server, rings, request.intParam("page", 1));
        });
    }

    /** A page of a category's shows, or of the user's own shows (category -1, of one kind). */
    private static Object showList(AppServer server, Request request) throws ApiError {
        Store store = server.store;
        int catId = request.intParam("cat_id", 0);
        User user;
        List<Show> shows = new ArrayList<>();
        if (catId == CAT_ID_SELF) {
            user = store.user(request.token);
            int type = request.intParam("type", TYPE_UPLOADED);
            for (Show show : user.own) {
                if (show.type == type) {
                    shows.add(show);
                }
            }
        } else {
            user = store.visitor(request.token);
            for (Show show : store.data.shows) {
                if (show.cat_id == catId) {
                    shows.add(show);
                }
            }
        }
        return showPage(server, shows, request.intParam("page", 1), user);
    }

    /** The shows whose titles hold the query; each search counts toward the hot words. */
    private static Object search(AppServer server, Request request) throws ApiError {
        Store store = server.store;
        String query = request.param("query") == null ? "" : request.param("query").trim();
        if (query.isEmpty()) {
            throw new ApiError(4000, "empty search");
        }
        List<Show> shows = new ArrayList<>();
        for (Show show : store.data.shows) {
            if (lower(show.title).contains(lower(query))) {
                shows.add(show);
            }
        }
        int page = request.intParam("page", 1);
        if (page == 1) {
            store.searches.merge(query, 1, Integer::sum);
        }
        return showPage(server, shows, page, store.visitor(request.token));
    }

    private static Object like(AppServer server, Request request) throws ApiError {
        User user = server.store.user(request.token);
        Show show = server.store.show(number(request.field("callershow_id")));
        if (show == null) {
            throw new ApiError(4000, "the like names no show (callershow_id)");
        }
        boolean like = number(request.field("like")) == 1;
        if (like && user.likes.add(show.show_id)) {
            show.like_count++;
        } else if (!like && user.likes.remove(show.show_id)) {
            show.like_count--;
        }
        return null;
    }

    /** Keeps a show the user made: its title and media as given, its kind, under a new id. */
    private static Object upload(AppServer server, Request request) throws ApiError {
        User user = server.store.user(request.token);
        String title = request.field("title");
        if (title == null || title.trim().isEmpty()) {
            throw new ApiError(4000, "a show needs a title");
        }
        Show show = new Show();
        show.show_id = server.store.newShowId();
        show.title = title.trim();
        show.cat_id = CAT_ID_SELF;
        show.type = request.field("type") == null ? TYPE_UPLOADED : number(request.field("type"));
        show.url = request.field("url");
        show.url_img = request.field("url_img");
        show.url_audio = request.field("url_audio");
        user.own.add(0, show);
        return json(server, show, user);
    }

    private static Show ownShow(User user, String id) throws ApiError {
        for (Show show : user.own) {
            if (show.show_id == number(id)) {
                return show;
            }
        }
        throw new ApiError(4004, "not a show of this user");
    }

    private static Map<String, Object> showPage(AppServer server, List<Show> shows, int page, User user) {
        List<Object> data = new ArrayList<>();
        for (Show show : page(shows, page, server.store.data.page_size)) {
            data.add(json(server, show, user));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("user_id", user == null ? "" : String.valueOf(user.id));
        result.put("data", data);
        result.put("has_next", page * server.store.data.page_size < shows.size() ? 1 : 0);
        result.put("page_size", data.size());
        result.put("page", page);
        return result;
    }

    private static Map<String, Object> tagSection(AppServer server, Store.Tag tag, List<Show> shows, User user) {
        List<Object> data = new ArrayList<>();
        for (Show show : shows) {
            data.add(json(server, show, user));
        }
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("tag_id", tag.tag_id);
        section.put("tag_name", tag.tag_name);
        section.put("data", data);
        return section;
    }

    /** A show as ShowListModel.Data and ShowItem read it; its media are this server's placeholders. */
    static Map<String, Object> json(AppServer server, Show show, User user) {
        String media = server.base() + Media.PREFIX;
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("show_id", show.show_id);
        item.put("title", show.title);
        item.put("url", or(show.url, media + "video/" + show.show_id + ".mp4"));
        item.put("url_audio", or(show.url_audio, media + "audio/" + show.show_id + ".wav"));
        item.put("url_img", or(show.url_img, media + "img/" + show.show_id + ".png"));
        item.put("like", user != null && user.likes.contains(show.show_id) ? 1 : 0);
        item.put("like_count", show.like_count);
        item.put("cat_id", show.cat_id);
        item.put("share_count", show.share_count);
        item.put("source", show.cat_id == CAT_ID_SELF ? "user" : "server");
        item.put("label", tagNames(server.store, show));
        return item;
    }

    private static Map<String, Object> ringPage(AppServer server, List<Store.Ring> rings, int page) {
        int size = server.store.data.ringtone_page_size;
        List<Object> data = new ArrayList<>();
        for (Store.Ring ring : page(rings, page, size)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("show_id", ring.show_id);
            item.put("name", ring.name);
            item.put("author", ring.author);
            item.put("url", server.base() + Media.PREFIX + "audio/" + ring.show_id + ".wav");
            item.put("ring_desc", ring.ring_desc);
            item.put("duration", ring.duration);
            item.put("play_count", ring.play_count);
            data.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("has_next", page * size < rings.size());
        result.put("data", data);
        return result;
    }

    private static List<Show> tagged(Store store, int tagId) {
        List<Show> shows = new ArrayList<>();
        for (Show show : store.data.shows) {
            if (show.tags.contains(tagId)) {
                shows.add(show);
            }
        }
        return shows;
    }

    private static List<String> tagNames(Store store, Show show) {
        return map(show.tags, id -> store.tag(id) == null ? "" : store.tag(id).tag_name);
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static <A, B> List<B> map(List<A> list, Function<A, B> f) {
        List<B> out = new ArrayList<>();
        for (A a : list) {
            out.add(f.apply(a));
        }
        return out;
    }

    /** The home feed page: the shows, the most liked first. */
    static String homeFeeds(Store store) {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><body><ul>");
        store.data.shows.stream().sorted((a, b) -> b.like_count - a.like_count)
                .forEach(show -> page.append("<li>").append(show.title.replace("<", "&lt;")).append(" (").append(show.like_count).append(")</li>"));
        return page.append("</ul></body></html>").toString();
    }

    static int number(String text) throws ApiError {
        try {
            return text == null ? 0 : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new ApiError(4000, "not a number: " + text);
        }
    }

    private static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    private static String or(String given, String placeholder) {
        return given == null || given.isEmpty() ? placeholder : given;
    }
}
