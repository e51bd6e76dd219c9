// Stand-in for the app's server (ApiEndpoints.apiBase): the information page (tabs, articles, likes, comments, following an article's seller).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * /information/tabs, /information, /information/info, /information/toggleLikes,
 * /information/getComments, /information/addComment, /information/delComment, /follow/toggleSeller,
 * /dynamic (the community feed with its ads), /dynamic/add (publishing a post).
 *
 * An article is listed as InfoBean {type "news", data {type, id, imgs, time, title, nicename,
 * portrait, ccount, liked, likes, rcount}}; its author is the seller (brand) bid, whom a reader may
 * follow.
 */
final class InformationEndpoints {

    static final int PAGE_SIZE = 10;

    private InformationEndpoints() {
    }

    static void register(ShopServer server) {
        server.route("/information/tabs", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                JsonArray tabs = new JsonArray();
                for (ShopState.InfoTab t : s.infoTabs) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", t.id);
                    o.addProperty("name", t.name);
                    tabs.add(o);
                }
                return Reply.ok(tabs);
            }
        });
        server.route("/information", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return list(req, s);
            }
        });
        server.route("/information/info", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return details(req, s);
            }
        });
        server.route("/information/toggleLikes", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return toggleLike(req, s);
            }
        });
        server.route("/information/getComments", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return comments(req, s, s.infoComments);
            }
        });
        server.route("/information/addComment", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return addComment(req, s);
            }
        });
        server.route("/information/delComment", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return deleteComment(req, s.infoComments);
            }
        });
        server.route("/dynamic", false, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return posts(req, s);
            }
        });
        server.route("/dynamic/add", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return addPost(req, s);
            }
        });
        server.route("/follow/toggleSeller", true, new ShopServer.Endpoint() {
            @Override
            public Reply answer(Request req, ShopState s) {
                return toggleFollow(req, s);
            }
        });
    }

    /** tab, page [, postion] → the tab's articles, newest first, PAGE_SIZE a page; a page past the end is empty. */
    static Reply list(Request req, ShopState s) {
        String tab = req.param("tab").trim();
        List<ShopState.Article> found = new ArrayList<>();
        for (ShopState.Article a : s.articles) {
            if (tab.equals(a.tab)) found.add(a);
        }
        Collections.sort(found, new Comparator<ShopState.Article>() {
            @Override
            public int compare(ShopState.Article a, ShopState.Article b) {
                return Long.compare(b.created, a.created);
            }
        });
        int page = Math.max(1, req.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            list.add(newsItem(found.get(i), req, s));
        }
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** An article as InfoBean {type "news", data {...}}. */
    static JsonObject newsItem(ShopState.Article a, Request req, ShopState s) {
        JsonObject data = new JsonObject();
        data.addProperty("type", a.type);
        data.addProperty("id", a.id);
        JsonArray imgs = new JsonArray();
        if (!a.img.isEmpty()) imgs.add(a.img);
        data.add("imgs", imgs);
        data.addProperty("time", String.valueOf(a.created));
        data.addProperty("title", a.title);
        data.addProperty("nicename", a.author);
        data.addProperty("portrait", portrait(a, s));
        data.addProperty("ccount", String.valueOf(s.commentsOfArticle(a.id).size()));
        data.addProperty("liked", req.user() != null && s.articleLikes(a.id).contains(req.user().id) ? "1" : "0");
        data.addProperty("likes", String.valueOf(s.articleLikes(a.id).size()));
        data.addProperty("rcount", String.valueOf(a.views));
        JsonObject item = new JsonObject();
        item.addProperty("type", "news");
        item.add("data", data);
        return item;
    }

    private static String portrait(ShopState.Article a, ShopState s) {
        ShopState.Brand b = s.brand(a.bid);
        return b == null ? "" : b.logo;
    }

    /** id → InfoDetailsBean {title, description, content, likes, author [seller], share, goods, video}; counts a read. */
    static Reply details(Request req, ShopState s) {
        ShopState.Article a = s.article(req.param("id"));
        if (a == null) {
            return Reply.error("资讯不存在");
        }
        a.views++;
        JsonObject bean = new JsonObject();
        bean.addProperty("title", a.title);
        bean.addProperty("description", a.summary);
        bean.addProperty("content", a.content);
        bean.addProperty("share", s.base + "/information/info?id=" + a.id);
        bean.addProperty("video", s.urlOf(a.video));
        JsonArray goods = new JsonArray();
        for (String id : a.goods) {
            ShopState.Goods g = s.goods(id);
            if (g == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(g.id));
            o.addProperty("img", g.img);
            o.addProperty("name", g.name);
            o.addProperty("price", g.price());
            goods.add(o);
        }
        bean.add("goods", goods);
        bean.add("likes", new JsonArray());
        JsonArray author = new JsonArray();
        ShopState.Brand b = s.brand(a.bid);
        if (b != null) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("nickname", b.name);
            o.addProperty("portrait", b.logo);
            o.addProperty("follow", req.user() != null && s.followedSellers(req.user()).contains(b.id) ? 1 : 0);
            author.add(o);
        }
        bean.add("author", author);
        return Reply.ok(bean);
    }

    /** id → the user likes the article or no longer does: InformationLikesBean {type 1 liked / 2 not, total}. */
    static Reply toggleLike(Request req, ShopState s) {
        ShopState.Article a = s.article(req.param("id"));
        if (a == null) {
            return Reply.error("资讯不存在");
        }
        Set<String> likes = s.articleLikes(a.id);
        boolean liked = likes.add(req.user().id);
        if (!liked) likes.remove(req.user().id);
        JsonObject bean = new JsonObject();
        bean.addProperty("type", liked ? 1 : 2);
        bean.addProperty("total", String.valueOf(likes.size()));
        return Reply.ok(bean, liked ? "点赞成功" : "已取消点赞");
    }

    /**
     * id (an article's or a post's) → its comments, newest first: InformationCommentBean {id, portrait, nickname,
     * created, self, content}.
     */
    static Reply comments(Request req, ShopState s, ShopState.Comments comments) {
        JsonArray list = new JsonArray();
        for (ShopState.Comment c : comments.of(req.param("id"))) {
            ShopState.User u = s.userById(c.userId);
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("portrait", u == null ? "" : s.urlOf(u.portrait));
            o.addProperty("nickname", u == null ? "" : u.nickname);
            o.addProperty("created", String.valueOf(c.created));
            o.addProperty("self", req.user() != null && req.user().id.equals(c.userId) ? 1 : 0);
            o.addProperty("content", c.content);
            list.add(o);
        }
        return Reply.ok(list);
    }

    /** id, content → a new comment of the user: AddCommentBean {total}. */
    static Reply addComment(Request req, ShopState s) {
        ShopState.Article a = s.article(req.param("id"));
        if (a == null) {
            return Reply.error("资讯不存在");
        }
        return addComment(req, s.infoComments, a.id);
    }

    /** content → a new comment of the user on the article or the post on: AddCommentBean {total}. */
    static Reply addComment(Request req, ShopState.Comments comments, String on) {
        String content = req.param("content").trim();
        if (content.isEmpty()) {
            return Reply.error("请输入评论内容");
        }
        comments.add(on, req.user(), content);
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(comments.of(on).size()));
        return Reply.ok(bean, "评论成功");
    }

    /** id (a comment's) → the user's own comment is deleted: AddCommentBean {total}. */
    static Reply deleteComment(Request req, ShopState.Comments comments) {
        String id = req.param("id");
        for (ShopState.Comment c : comments.all) {
            if (c.id.equals(id)) {
                if (!c.userId.equals(req.user().id)) {
                    return Reply.error("只能删除自己的评论");
                }
                comments.all.remove(c);
                JsonObject bean = new JsonObject();
                bean.addProperty("total", String.valueOf(comments.of(c.on).size()));
                return Reply.ok(bean, "删除成功");
            }
        }
        return Reply.error("评论不存在");
    }

    /**
     * postion, page [, home, id] → the community posts, newest first, PAGE_SIZE a page, as DynamicBean
     * {type "dynamic", data {type, id, imgs, nicename, comment, content, created, xiongju_id, liked,
     * likes, portrait, read}}; with id only that dealer's posts, with home 1 and no id the user's own.
     */
    static Reply posts(Request req, ShopState s) {
        String owner = req.param("id").trim();
        if (owner.isEmpty() && "1".equals(req.param("home")) && req.user() != null) {
            owner = req.user().id;
        }
        List<ShopState.Post> found = new ArrayList<>();
        for (ShopState.Post p : s.posts) {
            if (owner.isEmpty() || owner.equals(p.userId)) found.add(0, p);
        }
        int page = Math.max(1, req.intParam("page", 1));
        // the first page of the whole feed shows the ads after its first post
        JsonArray ads = new JsonArray();
        for (ShopState.Ad ad : owner.isEmpty() && page == 1 ? s.ads : new ArrayList<ShopState.Ad>()) {
            JsonObject data = new JsonObject();
            data.addProperty("type", "1");
            data.addProperty("id", ad.id);
            JsonArray imgs = new JsonArray();
            imgs.add(ad.img);
            data.add("imgs", imgs);
            data.addProperty("nicename", ad.nicename);
            data.addProperty("adid", ad.adid);
            data.addProperty("dtype", ad.dtype);
            data.addProperty("time", String.valueOf(ad.created));
            data.addProperty("title", ad.title);
            JsonObject item = new JsonObject();
            item.addProperty("type", "ad");
            item.add("data", data);
            ads.add(item);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
            ShopState.Post p = found.get(i);
            ShopState.User u = s.userById(p.userId);
            JsonObject data = new JsonObject();
            data.addProperty("type", p.type);
            data.addProperty("id", p.id);
            JsonArray imgs = new JsonArray();
            for (String img : p.imgs) imgs.add(s.urlOf(img));
            if ("2".equals(p.type) && imgs.size() == 0) imgs.add(s.urlOf(p.video));
            data.add("imgs", imgs);
            data.addProperty("nicename", u == null ? "" : u.nickname);
            data.addProperty("portrait", u == null ? "" : s.urlOf(u.portrait));
            data.addProperty("comment", String.valueOf(s.commentsOfPost(p.id).size()));
            data.addProperty("content", p.content);
            data.addProperty("created", String.valueOf(p.created));
            data.addProperty("xiongju_id", p.userId);
            data.addProperty("liked", req.user() != null && p.likes.contains(req.user().id) ? "1" : "0");
            data.addProperty("likes", String.valueOf(p.likes.size()));
            data.addProperty("read", String.valueOf(p.views));
            JsonObject item = new JsonObject();
            item.addProperty("type", "dynamic");
            item.add("data", data);
            list.add(item);
            if (list.size() == 1) list.addAll(ads);
        }
        if (list.size() == 0) list.addAll(ads);
        return Reply.ok(list, list.size() == 0 ? "暂无更多数据" : "操作成功");
    }

    /** content, type (1 pictures, 2 video), video, imgs (upload paths, comma-joined), location → a new post of the user. */
    static Reply addPost(Request req, ShopState s) {
        String content = req.param("content").trim();
        String type = "2".equals(req.param("type")) ? "2" : "1";
        String video = req.param("video").trim();
        String location = req.param("location").trim();
        List<String> imgs = new ArrayList<>();
        for (String path : req.param("imgs").split(",")) {
            if (path.trim().isEmpty()) continue;
            if (path.startsWith("upload/") && !s.uploads.containsKey(path.trim())) {
                return Reply.error("图片上传失败,请重新上传");
            }
            imgs.add(path.trim());
        }
        if (content.isEmpty()) {
            return Reply.error("请输入文章内容!");
        }
        if ("1".equals(req.param("type")) && imgs.isEmpty()) {
            return Reply.error("请上传图片!");
        }
        if ("2".equals(type) && (video.isEmpty() || (video.startsWith("upload/") && !s.uploads.containsKey(video)))) {
            return Reply.error("请上传视频");
        }
        if (location.isEmpty()) {
            return Reply.error("请选择需要发布的省份!");
        }
        s.addPost(req.user(), type, content, imgs, video, location);
        return Reply.done("发布成功");
    }

    /** id (a seller's) → the user follows it or no longer does: InformationLikesBean {type 1 followed / 2 not, total followers}. */
    static Reply toggleFollow(Request req, ShopState s) {
        ShopState.Brand b = s.brand(req.param("id"));
        if (b == null) {
            return Reply.error("商家不存在");
        }
        Set<String> followed = s.followedSellers(req.user());
        boolean follows = followed.add(b.id);
        if (!follows) followed.remove(b.id);
        int total = 0;
        for (Set<String> ids : s.followedSellers.values()) {
            if (ids.contains(b.id)) total++;
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("type", follows ? 1 : 2);
        bean.addProperty("total", String.valueOf(total));
        return Reply.ok(bean, follows ? "关注成功" : "已取消关注");
    }
}
