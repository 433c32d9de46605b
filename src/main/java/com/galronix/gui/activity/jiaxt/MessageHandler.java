/*
 * Receives the fragment's network replies on the Looper thread it was created on, keyed by
 * msg.what, and writes the results straight into the fragment's fields. Codes 1010 and 1011 carry
 * a child list or a class list that replaces the popup entries, is cached on the application and
 * makes its first entry current. Codes 3000 and 3001 pass a successful JSON reply to an
 * ExchangeDataTask with 0 or 1. Code 1015 fills today's course table and picks a tab by the hour.
 * Any other code, and any exception, dismisses the progress dialog.
 */
package com.galronix.gui.activity.jiaxt;

import android.os.Handler;
import android.os.Message;

import com.galronix.common.util.CommonUtils;
import com.galronix.data.ContactDao;
import com.galronix.model.entity.LabeledItem;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class MessageHandler extends Handler {
    private HomeSchoollExchangeActivity activity;

    MessageHandler(HomeSchoollExchangeActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
	@Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1010: {
                    List<LabeledItem> items = ContactDao.parseChildList(msg.obj);
                    // An empty list leaves the popup and the current account untouched, and only
                    // the dialog is dismissed.
                    if (items.size() > 0) {
                        activity.accountList.clear();
                        activity.accountList.addAll(items);
                        // The add entry goes after the parsed entries, so it stays last in the
                        // popup. The application caches items without it, which onResume's size +
                        // 1 check relies on.
                        activity.addAddEntry();
                        activity.accountListAdapter.notifyDataSetChanged();
                        activity.app.setAccountList(items);
                        activity.currentAccount = (LabeledItem) items.get(0);
                        activity.app.setCurrentAccount(activity.currentAccount);
                        activity.showAccount(activity.currentAccount);
                    }
                    activity.hideProgress();
                    break;
                }
                case 1011:
                    {
        				List items = ContactDao.parseClassList(msg.obj);
    					if(items.size() > 0)
    					{
    						activity.accountList.clear();
    						activity.accountList.addAll(items);
    						activity.addAddEntry();
    						activity.accountListAdapter.notifyDataSetChanged();
    						activity.currentAccount = (LabeledItem)items.get(0);
    						activity.app.setCurrentAccount(activity.currentAccount);
    						activity.app.setAccountList(items);
    						activity.showAccount(activity.currentAccount);	
    					} 
    					activity.hideProgress();
    					break;       	   
                }
                case 3000:
    					JSONObject jsonData = (JSONObject)msg.obj;
    					if(CommonUtils.isSuccess(jsonData))
    					{
    						new ExchangeDataTask(activity).execute(jsonData,0);
    					}
    				    break;
    					
                case 3001:
    					JSONObject cardData = (JSONObject)msg.obj;
    					if(CommonUtils.isSuccess(cardData))
    					{
    						new ExchangeDataTask(activity).execute(cardData,1);
    					}
    					break;
    					
    			case 1015:
    					JSONObject courseList=(JSONObject)msg.obj;
    					if(CommonUtils.isSuccess(courseList))
    					{
    						// JSONObject.get throws JSONException when there is no data key, and
    						// the catch below then dismisses the dialog.
    						Object obj = courseList.get("data");
    						if( obj != null && obj instanceof JSONArray)
    						{
    							JSONArray courses= courseList.getJSONArray("data");
    						    for(int i =0;i<courses.length();i++)
    						    {
    						      JSONObject course=courses.getJSONObject(i);
    						      int day=course.getInt("WEEKDAY");
    						      
    						      // weekday is 0 on Sunday, so a course with WEEKDAY 7 matches on
    						      // Sunday; other days compare directly, for example Monday as 1.
    						      if(activity.weekday ==  day|| (activity.weekday == 0 && day == 7) )
    						      {
    						         // TIMESLOT 1–6 fills morning, 7–12 fills afternoon, and 13 or
    						         // more fills evening, each from index 0. For example, TIMESLOT
    						         // 8 goes to afternoon[1].
    						         int timeslot = course.getInt("TIMESLOT");
    						           if(timeslot<7)
    						        	   activity.courseTable.morning[timeslot-1]=course.getString("COURSENAME");
    						           else if(timeslot > 6 && timeslot <13)
    						        	   activity.courseTable.afternoon[timeslot-7]=course.getString("COURSENAME");
    						           else
    						        	   activity.courseTable.evening[timeslot-13]=course.getString("COURSENAME");
    						      }
    						    }
    						}
    						// The tab follows the clock: before 13:00 the morning tab, from 20:00
    						// the evening tab, and otherwise the afternoon tab. At 19:45 hour is
    						// 19, so the afternoon tab is chosen.
    						int hour = activity.calendar.get(Calendar.HOUR_OF_DAY);
    						if(hour<13)
    							 activity.selectTab(0);
    						
    						else if(hour>19)
    							 activity.selectTab(2);
    						else
    							activity.selectTab(1);
    					}
    							break;
                default:
                    activity.hideProgress();
                    break;
            }
        } catch(Exception e) {
        	activity.hideProgress();
            e.printStackTrace();
        }
    }
}
