/* Stand-in for the app's server: the personal space routes (chat.blogHandler.*). */
package com.galronix.stubs.server;

import static com.galronix.stubs.server.Route.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Diaries, diary categories, albums and photos, kept per user in the tables diary_cats
 * (id, name, owner: "" shared), diaries (id, title, cat_id, body, owner, time), albums (id, name,
 * owner, time) and photos (id, album_id, owner, img, thumb, time). Photo files are stored under
 * "upload/blog/" and served over HTTP; the app joins the "/upload/..." paths to the file host.
 */
final class BlogRoutes {
	private BlogRoutes() {
	}

	static void register(SchoolServer s) {
		State st = s.state;

		s.route("chat.blogHandler.blog_cat_list", (session, body) -> {
			String user = session.requireUser();
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject c : st.filter("diary_cats", r -> "".equals(State.str(r, "owner")) || user.equals(State.str(r, "owner")))) {
				data.add(new JSONObject().put("TYPEID", State.str(c, "id")).put("TYPENAME", State.str(c, "name")));
			}
			return ok(data);
		});

		s.route("chat.blogHandler.blog_cat_add", (session, body) -> {
			String user = session.requireUser();
			String name = body.optString("cat_name").trim();
			if (name.isEmpty()) {
				return fail("category name is empty");
			}
			st.add("diary_cats", new JSONObject().put("id", st.newId("c")).put("name", name).put("owner", user));
			return ok();
		});

		s.route("chat.blogHandler.blog_article_list", (session, body) -> {
			session.requireUser();
			String owner = body.optString("username");
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject d : st.filter("diaries", "owner", owner)) {
				JSONObject cat = st.find("diary_cats", "id", State.str(d, "cat_id"));
				data.add(new JSONObject().put("DIARYID", State.str(d, "id")).put("DIARYNAME", State.str(d, "title"))
						.put("DIARYTYPEID", State.str(d, "cat_id")).put("TYPENAME", cat == null ? "" : State.str(cat, "name"))
						.put("CREATETIME", State.str(d, "time")).put("CREATEMANID", owner));
			}
			Collections.reverse(data);
			return ok(data);
		});

		s.route("chat.blogHandler.blog_article_view", (session, body) -> {
			session.requireUser();
			JSONObject d = st.find("diaries", "id", body.optString("id"));
			if (d == null) {
				return fail("no such diary");
			}
			return ok(new JSONObject().put("DIARYID", State.str(d, "id")).put("DIARYNAME", State.str(d, "title"))
					.put("DIARYCONTENT", State.str(d, "body")).put("CREATETIME", State.str(d, "time"))
					.put("CREATEMANID", State.str(d, "owner")));
		});

		s.route("chat.blogHandler.blog_article_add", (session, body) -> {
			String user = session.requireUser();
			String title = body.optString("title").trim();
			JSONObject cat = st.find("diary_cats", "id", body.optString("cat_id"));
			if (title.isEmpty() || body.optString("body").isEmpty()) {
				return fail("title and content are required");
			}
			if (cat == null || !("".equals(State.str(cat, "owner")) || user.equals(State.str(cat, "owner")))) {
				return fail("no such category");
			}
			st.add("diaries", new JSONObject().put("id", st.newId("d")).put("title", title).put("cat_id", State.str(cat, "id"))
					.put("body", body.optString("body")).put("owner", user).put("time", State.now()));
			return ok();
		});

		s.route("chat.blogHandler.blog_article_del", (session, body) -> {
			String user = session.requireUser();
			String id = body.optString("id");
			if (st.remove("diaries", r -> id.equals(State.str(r, "id")) && user.equals(State.str(r, "owner"))) == 0) {
				return fail("no such diary of yours");
			}
			return ok();
		});

		s.route("chat.blogHandler.blog_photo_type_list", (session, body) -> {
			session.requireUser();
			String owner = body.optString("username");
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject a : st.filter("albums", "owner", owner)) {
				List<JSONObject> photos = st.filter("photos", "album_id", State.str(a, "id"));
				Object poster = photos.isEmpty() ? JSONObject.NULL : State.str(photos.get(photos.size() - 1), "thumb");
				data.add(new JSONObject().put("TYPEID", State.str(a, "id")).put("TYPENAME", State.str(a, "name"))
						.put("CREATETIME", State.str(a, "time")).put("CREATEMANID", owner).put("POSTER", poster)
						.put("count_photo", photos.size()));
			}
			return ok(data);
		});

		s.route("chat.blogHandler.blog_photo_type_add", (session, body) -> {
			String user = session.requireUser();
			String name = body.optString("type_name").trim();
			if (name.isEmpty()) {
				return fail("album name is empty");
			}
			st.add("albums", new JSONObject().put("id", st.newId("a")).put("name", name).put("owner", user).put("time", State.now()));
			return ok();
		});

		s.route("chat.blogHandler.blog_photo_list", (session, body) -> {
			session.requireUser();
			String albumId = body.optString("type_id");
			List<JSONObject> data = new ArrayList<>();
			for (JSONObject p : st.filter("photos", "album_id", albumId)) {
				data.add(new JSONObject().put("PHOTOID", State.str(p, "id")).put("IMGURL", State.str(p, "img"))
						.put("THUMBIMGURL", State.str(p, "thumb")));
			}
			return ok(data);
		});

		s.route("chat.blogHandler.blog_photo_add", (session, body) -> {
			String user = session.requireUser();
			JSONObject album = st.find("albums", "id", body.optString("type_id"));
			if (album == null || !user.equals(State.str(album, "owner"))) {
				return fail("no such album of yours");
			}
			byte[] content = SchoolServer.base64(body.optString("content"));
			if (content.length == 0) {
				return fail("empty photo");
			}
			byte[] thumb = SchoolServer.base64(body.optString("thumb_content"));
			String name = body.optString("filename");
			String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
			String img = "/" + s.storeFile("upload/blog", content, ext);
			String thumbPath = thumb.length == 0 ? img : "/" + s.storeFile("upload/blog/thumb", thumb, ext);
			st.add("photos", new JSONObject().put("id", st.newId("p")).put("album_id", State.str(album, "id")).put("owner", user)
					.put("img", img).put("thumb", thumbPath).put("time", State.now()));
			return ok();
		});

		s.route("chat.blogHandler.blog_photo_del", (session, body) -> {
			String user = session.requireUser();
			String id = body.optString("photo_id");
			if (st.remove("photos", r -> id.equals(State.str(r, "id")) && user.equals(State.str(r, "owner"))) == 0) {
				return fail("no such photo of yours");
			}
			return ok();
		});

		s.route("chat.blogHandler.blog_photo_del_all", (session, body) -> {
			String user = session.requireUser();
			JSONObject album = st.find("albums", "id", body.optString("type_id"));
			if (album == null || !user.equals(State.str(album, "owner"))) {
				return fail("no such album of yours");
			}
			st.remove("photos", "album_id", State.str(album, "id"));
			return ok();
		});
	}
}
