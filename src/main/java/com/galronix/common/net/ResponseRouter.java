/*
 * Routes the reply to one Pomelo request to an Android Handler as a Message. The message's what
 * code is chosen from the request's route string, and its obj is the reply. The route is fixed at
 * construction, and responseData compares it against known routes in order, sending the first
 * match's code and returning. Unknown routes get 404, and an exception while sending yields 9000
 * with a String payload. The handler processes the message later on its own Looper thread, not
 * inside this callback.
 */
package com.galronix.common.net;

import android.os.Handler;

import com.netease.pomelo.DataCallBack;

import org.json.JSONObject;

final class ResponseRouter
  implements DataCallBack
{
  /**
   * Compared only with equals from the literal side, so a null route matches nothing and falls
   * through to 404.
   */
  private final String route;
  /**
   * Receives every outcome, including 404 and 9000, so one handler must recognise all codes this
   * class sends.
   */
  private final Handler handler;

  /**
   * One instance per request. route must be the exact route the request was sent on, because
   * responseData has no other way to know which reply it got.
   */
  ResponseRouter(String route, Handler handler)
  {
    this.route = route;
    this.handler = handler;
  }

  /**
   * Called with the server's reply. The object is forwarded as obj without being read or checked,
   * so a null reply is passed on as null.
   */
  @Override
  public final void responseData(JSONObject object)
  {
    // Each branch returns right after its send, so a reply produces one message unless a send
    // throws.
    try
    {
      // For a router built with "gate.gateHandler.loginEntry", this first test matches and the
      // handler gets what 1000 with obj set to the reply. Every route below has its own code, and
      // none of them reuses 2000, 2001, 2004, 2005, 404 or 9000.
      if ("gate.gateHandler.loginEntry".equals(this.route))
      {
        this.handler.sendMessage(this.handler.obtainMessage(1000, object));
        return;
      }
      if ("connector.entryHandler.enter".equals(this.route))
      {
        this.handler.sendMessage(this.handler.obtainMessage(1001, object));
        return;
      }
      // The cardHandler card routes and the newer infoHandler routes use the 3000 range, separate
      // from the 1000 range used for the other replies.
      if ("chat.cardHandler.card_data_count".equals(this.route))
      {
        this.handler.sendMessage(this.handler.obtainMessage(3000, object));
        return;
      }

      if ("chat.cardHandler.card_data_view".equals(this.route))
      {
          handler.sendMessage(handler.obtainMessage(3001, object));
          return;
      }
      
      if ("chat.cardHandler.card_show_data".equals(this.route))
      {
    	  this.handler.sendMessage(this.handler.obtainMessage(3002, object));
    	  return;
      }
      
      // exam_list2 (3003) and exam_list (1024, further down) are distinct routes with distinct
      // codes; equals never lets one match the other.
      if ("chat.infoHandler.exam_list2".equals(this.route))
      {
    	  this.handler.sendMessage(this.handler.obtainMessage(3003, object));
    	  return;
      }
      if ("chat.infoHandler.new_exam_view".equals(this.route))
      {
        this.handler.sendMessage(this.handler.obtainMessage(3004, object));
        return;
      }

      if ("chat.infoHandler.homework_list2".equals(this.route))
      {
          handler.sendMessage(handler.obtainMessage(3005, object));
          return;
      }
      
      if ("chat.infoHandler.new_public_homework".equals(this.route))
      {
    	  this.handler.sendMessage(this.handler.obtainMessage(3006, object));
    	  return;
      }
      // Codes are not in route order: 3008 and 3009 come before 3007 below. When changing a
      // mapping, search by route, not by code.
      if ("chat.infoHandler.exam_type_list".equals(this.route))
      {
    	  this.handler.sendMessage(this.handler.obtainMessage(3008, object));
    	  return;
      }
      
      if ("chat.infoHandler.exam_analyse".equals(this.route))
      {
          handler.sendMessage(handler.obtainMessage(3009, object));
          return;
      }
      if ("chat.infoHandler.msg_user_list".equals(this.route))
      {
    	  this.handler.sendMessage(this.handler.obtainMessage(3010, object));
    	  return;
      }
      // del_homework2 takes 3007, the code skipped between 3006 and 3008 above.
      if ("chat.infoHandler.del_homework2".equals(this.route))
      {
    	  this.handler.sendMessage(this.handler.obtainMessage(3007, object));
    	  return;
      }
      
      // From here the 1000 range resumes at 1002, continuing after loginEntry and enter.
      if ("gate.gateHandler.verify_student".equals(this.route))
      {
    	  this.handler.sendMessage(this.handler.obtainMessage(1002, object));
    	  return;
      }
      
      if ("gate.gateHandler.parent_register".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1003, object));
        return;
      }
      
      if ("gate.gateHandler.send_verify_code".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1004, object));
        return;
      }
      
      if ("chat.infoHandler.bind_phone".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1005, object));
        return;
      }
      
      if ("chat.infoHandler.get_grade_info".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1006, object));
        return;
      }
      if ("chat.infoHandler.get_class_info".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1007, object));
        return;
      }
      if ("chat.infoHandler.bind_class".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1008, object));
        return;
      }
      if ("chat.infoHandler.book_member_list".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1009, object));
        return;
      }
      if ("chat.infoHandler.my_child_list".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1010, object));
        return;
      }
      if ("chat.infoHandler.my_class_list".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1011, object));
        return;
      }
      if ("chat.chatHandler.send_msg".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1012, object));
        return;
      }
      // attr_url takes 1014 and send_qun_msg just below takes 1013, so the order of the tests here
      // does not follow the codes.
      if ("gate.gateHandler.attr_url".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1014, object));
        return;
      }
      if ("chat.chatHandler.send_qun_msg".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1013, object));
        return;
      }

      if ("chat.infoHandler.course_list".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1015, object));
        return;
      }

      // course_data jumps to 1018 and set_password to 1021. Codes 1016, 1017, 1019 and 1020 are
      // not sent by this router.
      if ("chat.infoHandler.course_data".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1018, object));
        return;
      }

      if ("chat.infoHandler.set_password".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1021, object));
        return;
      }

      if ("chat.infoHandler.set_phone".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1022, object));
        return;
      }

      if ("gate.gateHandler.get_password".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1023, object));
        return;
      }
      if ("chat.infoHandler.exam_list".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1024, object));
        return;
      }
      if ("chat.infoHandler.exam_view".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1025, object));
        return;
      }
      if ("chat.infoHandler.feedback".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1026, object));
        return;
      }
      if ("chat.infoHandler.update".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1027, object));
        return;
      }
      if ("gate.gateHandler.share".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1028, object));
        return;
      }
      // record_data is 1029 and dlog_diray follows at 1032; 1030 and 1031 are not produced here.
      if ("chat.cardHandler.record_data".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1029, object));
        return;
      }
      if ("chat.infoHandler.dlog_diray".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1032, object));
        return;
      }
      if ("chat.cardHandler.record_pic".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1033, object));
        return;
      }
      if ("chat.cardHandler.enter_school_num".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1034, object));
        return;
      }
      if ("chat.infoHandler.bind_child".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1035, object));
        return;
      }
      if ("chat.infoHandler.exam_course".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1036, object));
        return;
      }
      if ("chat.chatHandler.offline_msg_list".equals(this.route))
      {
        this.handler.sendMessage(this.handler.obtainMessage(1037, object));
        return;
      }
      if ("chat.chatHandler.offline_qun_msg_list".equals(this.route))
      {
        this.handler.sendMessage(this.handler.obtainMessage(1038, object));
        return;
      }
      if ("chat.blogHandler.blog_photo_type_list".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1039, object));
        return;
      }

      if ("chat.blogHandler.blog_photo_list".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1040, object));
        return;
      }

      if ("chat.blogHandler.blog_photo_type_add".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1041, object));
        return;
      }

      if ("chat.blogHandler.blog_photo_add".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1042, object));
        return;
      }

      if ("chat.infoHandler.update_header".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1043, object));
        return;
      }
      // The blog_cat and blog_article routes take 1050 to 1055. They sit before school_info and
      // the two photo deletes, which fill 1044 to 1046 below.
      if ("chat.blogHandler.blog_cat_list".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1050, object));
        return;
      }
      if ("chat.blogHandler.blog_cat_add".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1051, object));
        return;
      }
      if ("chat.blogHandler.blog_article_list".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1052, object));
        return;
      }
      if ("chat.blogHandler.blog_article_add".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1053, object));
        return;
      }
      if ("chat.blogHandler.blog_article_view".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1054, object));
        return;
      }
      if ("chat.blogHandler.blog_article_del".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1055, object));
        return;
      }
      if ("chat.infoHandler.school_info".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1044, object));
        return;
      }
      if ("chat.blogHandler.blog_photo_del".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1045, object));
        return;
      }
      if ("chat.blogHandler.blog_photo_del_all".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(1046, object));
        return;
      }
      // The test route uses 3011, the highest code in the 3000 range that this router sends.
      if ("chat.infoHandler.pomelo_client_test".equals(this.route)) {
        this.handler.sendMessage(this.handler.obtainMessage(3011, object));
        return;
      }
      // Reached only when no route matched, including a null route. The reply is still passed as
      // obj so the handler can inspect it.
      this.handler.sendMessage(this.handler.obtainMessage(404, object));
      return;
    }
    catch (Exception e) {
    
        // The handler gets 9000 with the String "Error" instead of the reply. Code that handles
        // 9000 must not treat obj as a JSONObject.
        e.printStackTrace();
        this.handler.sendMessage(this.handler.obtainMessage(9000, "Error"));
    }
  }
}
