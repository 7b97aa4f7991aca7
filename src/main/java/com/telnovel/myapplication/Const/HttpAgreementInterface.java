/*
 * Holds the server endpoint paths that requests are posted to. Each constant is the shared RPC
 * prefix followed by one server method name, and callers put the server address in front, as
 * FragmentCommentInMessage does with Firstpage.IMAGE_URL + get_comment_to_me. The class has no
 * methods and no mutable state. Every path is therefore fixed, and all of them change together if
 * the prefix changes.
 */
package com.telnovel.myapplication.Const;

/**
 * 服务器接口路径，拼在服务器地址（Firstpage.IMAGE_URL 或登录前输入的地址）之后。
 */
public class HttpAgreementInterface {

    /**
     * Shared prefix for every endpoint. It begins with a slash so it can follow a server address
     * that ends in the host name. For example, a base ending in the host name, joined with LOGIN,
     * gives that host followed by /manage.php/rpc/login. Editing this one value moves every path
     * below.
     */
    private static final String RPC = "/manage.php/rpc/";

    /**
     * The part after the prefix is the server method name, kept letter for letter. All of these
     * are compile-time constants, so the joined string is inlined into the classes that use it,
     * and those classes must be recompiled after a change here. Each constant name matches its
     * suffix, except LOGIN, whose suffix is lowercase.
     */
    public static final String LOGIN = RPC + "login";
    public static final String VIRTUAL_cut = RPC + "VIRTUAL_cut";
    public static final String add_or_del_follow = RPC + "add_or_del_follow";
    public static final String add_redis = RPC + "add_redis";
    public static final String add_video_note = RPC + "add_video_note";
    public static final String bind_role = RPC + "bind_role";
    public static final String comments = RPC + "comments";
    public static final String comments_member = RPC + "comments_member";
    public static final String comments_voice = RPC + "comments_voice";
    public static final String del_favourite = RPC + "del_favourite";
    public static final String del_favourite_all = RPC + "del_favourite_all";
    public static final String del_favourite_one = RPC + "del_favourite_one";
    public static final String del_history_video = RPC + "del_history_video";
    public static final String del_redis = RPC + "del_redis";
    public static final String delete_message = RPC + "delete_message";
    public static final String delete_video_note = RPC + "delete_video_note";
    public static final String delpraise = RPC + "delpraise";
    public static final String download = RPC + "download";
    public static final String echo_session = RPC + "echo_session";
    public static final String favourite = RPC + "favourite";
    public static final String forget_pass = RPC + "forget_pass";
    public static final String get_all_num = RPC + "get_all_num";
    public static final String get_banner = RPC + "get_banner";
    public static final String get_category_to_attribute_up = RPC + "get_category_to_attribute_up";
    /**
     * FragmentCommentInMessage posts the user id here and expects a JSON array of comments, or 0,
     * an empty body, or [] when there are none.
     */
    public static final String get_comment_to_me = RPC + "get_comment_to_me";
    public static final String get_detail_count_by_task_and_class_id = RPC + "get_detail_count_by_task_and_class_id";
    public static final String get_favourite = RPC + "get_favourite";
    public static final String get_favourite_num = RPC + "get_favourite_num";
    public static final String get_future_all_lives = RPC + "get_future_all_lives";
    public static final String get_home_video = RPC + "get_home_video";
    public static final String get_homework_data = RPC + "get_homework_data";
    public static final String get_is_follow = RPC + "get_is_follow";
    public static final String get_isfavourite = RPC + "get_isfavourite";
    public static final String get_issue_task_data = RPC + "get_issue_task_data";
    public static final String get_live_data = RPC + "get_live_data";
    public static final String get_live_teacher = RPC + "get_live_teacher";
    public static final String get_message_list = RPC + "get_message_list";
    public static final String get_message_start = RPC + "get_message_start";
    public static final String get_myinformation = RPC + "get_myinformation";
    public static final String get_new_category = RPC + "get_new_category";
    /**
     * FragmentNotifyInMessage posts here with no form fields and expects a JSON array of notices,
     * or 0, an empty body, or [] when there are none.
     */
    public static final String get_news_list = RPC + "get_news_list";
    public static final String get_note_video = RPC + "get_note_video";
    public static final String get_recorder = RPC + "get_recorder";
    public static final String get_task_status_by_user_id = RPC + "get_task_status_by_user_id";
    public static final String get_tel_phone_is_null = RPC + "get_tel_phone_is_null";
    public static final String get_test_data = RPC + "get_test_data";
    public static final String get_video_note = RPC + "get_video_note";
    public static final String get_video_path = RPC + "get_video_path";
    public static final String get_yesterday_message = RPC + "get_yesterday_message";
    public static final String getcategory_up = RPC + "getcategory_up";
    /**
     * The mixed case is part of the path that is sent. Changing the case of this value changes the
     * request URL.
     */
    public static final String getnewsARTICLE = RPC + "getnewsARTICLE";
    public static final String getnowlives = RPC + "getnowlives";
    public static final String live_comments = RPC + "live_comments";
    public static final String live_status = RPC + "live_status";
    public static final String livescomments = RPC + "livescomments";
    public static final String myvideo = RPC + "myvideo";
    public static final String new_get_follow = RPC + "new_get_follow";
    public static final String new_get_teacher_message = RPC + "new_get_teacher_message";
    public static final String new_get_teacher_video = RPC + "new_get_teacher_video";
    public static final String new_video_find = RPC + "new_video_find";
    public static final String nowlivesplay = RPC + "nowlivesplay";
    public static final String praise = RPC + "praise";
    public static final String put_new_message = RPC + "put_new_message";
    public static final String remember_video = RPC + "remember_video";
    public static final String save_answer_task_detail = RPC + "save_answer_task_detail";
    public static final String start_session = RPC + "start_session";
    public static final String up_myinformation = RPC + "up_myinformation";
    public static final String update_mail_telphone = RPC + "update_mail_telphone";
    public static final String upload_video = RPC + "upload_video";
    public static final String videocomments = RPC + "videocomments";
    /**
     * videocut1 and videocut2 are two separate paths. The digit is part of the method name, not a
     * version.
     */
    public static final String videocut1 = RPC + "videocut1";
    public static final String videocut2 = RPC + "videocut2";
    public static final String videodetails = RPC + "videodetails";
    public static final String videoplaystart = RPC + "videoplaystart";
}
