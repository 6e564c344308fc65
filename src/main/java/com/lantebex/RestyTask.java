/*
 * Fetches JSON from a URL on a background thread and tells a Handler when the fetch ends, after
 * which callers check success and read values through the getters. The constructor starts the task
 * at once, so jr is set only after doInBackground returns. A failed fetch leaves jr null, which
 * success reports with a Toast and the getters turn into null or 0.
 */
package com.lantebex;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.io.IOException;

import us.monoid.web.JSONResource;
import us.monoid.web.Resty;

public class RestyTask extends AsyncTask<String, Void, JSONResource> {
		private Resty r;
		public JSONResource jr = null;
		private Handler handler;
		private Integer what;
		private String url;
		
		public RestyTask(String _url, Handler _handler, Integer _what ) {
			url = _url;
			handler = _handler;
			what = _what;
			r = new Resty();
        	execute();
        }
		
		@Override
		protected JSONResource doInBackground(String... notused) {
			try {
				jr = r.json(url);    	
			} catch (IOException e) {
				e.printStackTrace();
			}
			return jr;
		}

		@Override
		protected void onPostExecute(JSONResource result) {
			if(handler!=null) handler.sendEmptyMessage(what);
		}
		
		public boolean success(Context context) {
			if(jr==null){
				if (context!=null) Toast.makeText(context.getApplicationContext(), "Could not load, check your connection and try again.", Toast.LENGTH_LONG).show();
				return false;
			} else return true;
		}
		
		public String get (String sub, Integer pos, String param) {
			String s = null;
			try{
				// Builds a path such as quotes[2].id from sub, pos and param; a missing entry or a
				// null jr falls into the catch and yields null.
				s=jr.get(sub+"["+pos+"]."+param).toString();
			} catch(Exception e) {
				s = null;
			}
			return s;
		}
		
		public String get (String sub) {
			String s = null;
			try{
				s=jr.get(sub).toString();
			} catch(Exception e) {
				s = null;
			}
			return s;
		}
		
		public int getInt(String s) {
			int i = 0;
			try{
				i = Integer.parseInt(jr.get(s).toString());
			} catch(Exception e) {
				i = 0;
			}
			return i;
		}
		
}
