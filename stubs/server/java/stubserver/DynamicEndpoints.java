// Stand-in for the app's server (ApiEndpoints.apiBase): a community post's details, comments and likes, deleting one's own post, uploading a video.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;

/**
 * /dynamic/find, /dynamic/getComments, /dynamic/getLikes, /dynamic/addComment,
 * /dynamic/delComment, /dynamic/toggleLikes, /dynamic/del, /upload/video.
 */
final class DynamicEndpoints {

    private DynamicEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/dynamic/find", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return details(req, s);
            }
        });
        server.route("/dynamic/getComments", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return InformationEndpoints.comments(req, s, s.postComments);
            }
        });
        server.route("/dynamic/getLikes", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return likes(req, s);
            }
        });
        server.route("/dynamic/addComment", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return addComment(req, s);
            }
        });
        server.route("/dynamic/delComment", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return InformationEndpoints.deleteComment(req, s.postComments);
            }
        });
        server.route("/dynamic/toggleLikes", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return toggleLike(req, s);
            }
        });
        server.route("/dynamic/del", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return delete(req, s);
            }
        });
        server.route("/upload/video", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return CommEndpoints.upload(req, s);
            }
        });
    }

    /** id → DynamicDetailsBean {follow, comment, likes, img, xiongju_id, self, read, portrait, nicename, created, content, video}; counts a read. */
    static Reply details(Request req, ShopState s) {
        ShopState.Post p = s.post(req.param("id"));
        if (p == null) {
            return Reply.error("动态不存在");
        }
        p.views++;
        ShopState.User author = s.userById(p.userId);
        ShopState.User u = req.user();
        JsonObject bean = new JsonObject();
        bean.addProperty("follow", u != null && s.follows(u).contains(p.userId) ? 1 : 0);
        bean.addProperty("comment", String.valueOf(s.commentsOfPost(p.id).size()));
        bean.addProperty("likes", String.valueOf(p.likes.size()));
        JsonArray imgs = new JsonArray();
        for (String img : p.imgs) imgs.add(s.urlOf(img));
        bean.add("img", imgs);
        bean.addProperty("xiongju_id", p.userId);
        bean.addProperty("self", u != null && u.id.equals(p.userId) ? 1 : 0);
        bean.addProperty("read", String.valueOf(p.views));
        bean.addProperty("portrait", author == null ? "" : s.urlOf(author.portrait));
        bean.addProperty("nicename", author == null ? "" : author.nickname);
        bean.addProperty("created", String.valueOf(p.created));
        bean.addProperty("content", p.content);
        bean.addProperty("video", s.urlOf(p.video));
        return Reply.ok(bean);
    }

    /** id → who likes the post (DynamicLikesBean {portrait, nickname}). */
    static Reply likes(Request req, ShopState s) {
        ShopState.Post p = s.post(req.param("id"));
        JsonArray list = new JsonArray();
        if (p != null) {
            for (String id : p.likes) {
                ShopState.User u = s.userById(id);
                if (u == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("portrait", s.urlOf(u.portrait));
                o.addProperty("nickname", u.nickname);
                list.add(o);
            }
        }
        return Reply.ok(list);
    }

    /** content, id → a new comment of the user on the post: AddCommentBean {total}. */
    static Reply addComment(Request req, ShopState s) {
        ShopState.Post p = s.post(req.param("id"));
        if (p == null) {
            return Reply.error("动态不存在");
        }
        return InformationEndpoints.addComment(req, s.postComments, p.id);
    }

    /** id → the user likes the post or no longer does: InformationLikesBean {type 1 liked / 2 not, total}. */
    static Reply toggleLike(Request req, ShopState s) {
        ShopState.Post p = s.post(req.param("id"));
        if (p == null) {
            return Reply.error("动态不存在");
        }
        boolean liked = p.likes.add(req.user().id);
        if (!liked) p.likes.remove(req.user().id);
        JsonObject bean = new JsonObject();
        bean.addProperty("type", liked ? 1 : 2);
        bean.addProperty("total", String.valueOf(p.likes.size()));
        return Reply.ok(bean, liked ? "点赞成功" : "已取消点赞");
    }

    /** id → the user's own post is deleted with its comments. */
    static Reply delete(Request req, ShopState s) {
        ShopState.Post p = s.post(req.param("id"));
        if (p == null) {
            return Reply.error("动态不存在");
        }
        if (!p.userId.equals(req.user().id)) {
            return Reply.error("只能删除自己的动态");
        }
        s.posts.remove(p);
        for (Iterator<ShopState.Comment> it = s.postComments.all.iterator(); it.hasNext(); ) {
            if (it.next().on.equals(p.id)) it.remove();
        }
        return Reply.done("删除成功");
    }
}
