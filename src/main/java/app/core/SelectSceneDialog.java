/*
 * Dialog for picking a scene from the local database or creating one by name. initView lists
 * scenes whose sync flag is not "D" and whose state is false, with a name field and an OK footer
 * below the rows. Tapping a row stores that scene in selectedScene and closes the dialog. OK with
 * a non-blank name builds a new scene, uploads it when online or gives it version -1 offline,
 * inserts it locally, closes and reloads. Callers read the result through getSelectedScene after
 * dismissal.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvovo.app.R;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SceneDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.LineEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import de.greenrobot.dao.query.QueryBuilder;

@SuppressLint({"NewApi"})
public class SelectSceneDialog extends Dialog {
   public ListView sceneListView = null;
   public LineEditText nameInput = null;
   public Button okButton = null;
   public SelectSceneDialog.SceneAdapter adapter = null;
   // Field initialisers run after the Dialog constructor, so getContext already returns the
   // dialog's own context here.
   public Context context = this.getContext();
   public List<Scene> scenes = null;
   public SceneDao sceneDao = null;
   public Scene selectedScene = null;

   private void applyTheme(View root) {
      if (root instanceof ViewGroup) {
         ViewGroup vgroup = (ViewGroup)root;
         if (vgroup.getChildCount() > 0 && vgroup.getChildAt(0) instanceof TextView) {
            ThemeColorUtils.setThemeTextColor((TextView)vgroup.getChildAt(0));
         }
      }

      if (this.okButton != null) {
         ThemeColorUtils.setThemeTextColor(this.okButton);
      }

      if (this.nameInput != null) {
         int hintColor = this.context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
         this.nameInput.setHintTextColor(hintColor);
         ThemeColorUtils.applyThemeBackgroundWithCorner(this.nameInput, 4.0F);
         AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
         this.nameInput.setLayoutParams(lp);
         // Twenty density-independent pixels turned into pixels, e.g. a density of 2.0 gives a 40
         // px margin.
         int marginPx = (int)(20.0F * this.context.getResources().getDisplayMetrics().density);
         if (this.nameInput.getParent() != null && this.nameInput.getParent() instanceof ViewGroup) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams)this.nameInput.getLayoutParams();
            mp.setMargins(marginPx, 0, marginPx, 0);
         }
      }

   }

   private void initView() {
      LayoutInflater inflater = LayoutInflater.from(this.context);
      View contentView = inflater.inflate(R.layout.select_scene_dialog_layout, null);
      this.sceneDao = MyApplication.getDaoSession(this.context).getSceneDao();
      this.scenes = new ArrayList<>();
      // selectedScene starts as an empty Scene, so getSelectedScene returns this placeholder
      // rather than null when the dialog closes without a choice.
      this.selectedScene = new Scene();
      this.sceneListView = (ListView)contentView.findViewById(R.id.select_scene_dialog_listview);
      this.nameInput = new LineEditText(this.context, null);
      this.nameInput.setBackground(null);
      this.nameInput.setHint(this.context.getResources().getString(R.string.new_scene_hint_str));
      this.nameInput.setHintTextColor(this.context.getResources().getColor(com.ab.R.color.gray_light));
      this.nameInput.setTextColor(this.context.getResources().getColor(R.color.main_text_color));
      this.nameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      // Padding is 20 dp across and 10 dp down, e.g. a density of 3.0 gives 60 px and 30 px.
      int paddingHorizontal = (int)(20.0F * this.context.getResources().getDisplayMetrics().density);
      int paddingVertical = (int)(10.0F * this.context.getResources().getDisplayMetrics().density);
      this.nameInput.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
      View footer = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.right_cancle_footer_layout, null);
      this.okButton = (Button)footer.findViewById(R.id.right_footer_button);
      this.okButton.setText(this.context.getResources().getString(R.string.okBtn));
      this.okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A blank or whitespace-only name just closes the dialog and creates nothing.
            if (SelectSceneDialog.this.nameInput.getText().toString().trim().isEmpty()) {
               SelectSceneDialog.this.dismiss();
            } else {
               if (!SelectSceneDialog.this.nameInput.getText().toString().isEmpty()) {
                  SelectSceneDialog.this.selectedScene = new Scene();
                  SelectSceneDialog.this.selectedScene.setSceneName(SelectSceneDialog.this.nameInput.getText().toString().trim());
                  SelectSceneDialog.this.selectedScene.setUsrKey(MyApplication.currentUser.getUsrKey());
                  // The new scene gets sync flag "I", a false state so reloadScenes will list it,
                  // and a key built from the current date.
                  SelectSceneDialog.this.selectedScene.setSyncFlag("I");
                  SelectSceneDialog.this.selectedScene.setSceneState(false);
                  SelectSceneDialog.this.selectedScene.setLatestVersion(Long.valueOf(0L));
                  SelectSceneDialog.this.selectedScene.setSceneKey(Utils.convertDateToLongKey(new Date()));
                  // Online, the scene is sent to the service and keeps version 0; offline it keeps
                  // version -1 instead. Either way it is then inserted locally.
                  if (NetworkCompat.isNetworkConnected(SelectSceneDialog.this.context)) {
                     Utils.putSceneToService(SelectSceneDialog.this.selectedScene);
                  } else {
                     SelectSceneDialog.this.selectedScene.setLatestVersion(Long.valueOf(-1L));
                  }

                  SelectSceneDialog.this.sceneDao.insert(SelectSceneDialog.this.selectedScene);
               }

               // Reloading after creation makes the new scene appear in the list, and clearing the
               // field leaves an empty name box for the next opening.
               SelectSceneDialog.this.dismiss();
               SelectSceneDialog.this.reloadScenes();
               SelectSceneDialog.this.nameInput.getText().clear();
            }

         }
      });
      this.adapter = new SelectSceneDialog.SceneAdapter(this.context, this.scenes);
      // Both footers are added before setAdapter, which older Android versions require, so the
      // name field and OK button sit below the scene rows.
      this.sceneListView.addFooterView(this.nameInput);
      this.sceneListView.addFooterView(footer);
      this.sceneListView.setAdapter(this.adapter);
      this.sceneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // There is no header view, so a row's position indexes scenes directly.
            SelectSceneDialog.this.selectedScene = SelectSceneDialog.this.scenes.get(position);
            SelectSceneDialog.this.dismiss();
         }
      });
      // reloadScenes uses the adapter, so it must run after the adapter is created above.
      this.reloadScenes();
      this.setTitle("选择地点");
      this.applyTheme(contentView);
      super.setContentView(contentView);
   }

   public Scene getSelectedScene() {
      return this.selectedScene;
   }

   public SelectSceneDialog(Context context) {
      super(context, R.style.circleCornerDialog);
      // The window feature has to be requested before content is set, so it precedes initView,
      // which calls setContentView.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.initView();
   }

   public void reloadScenes() {
      // The old list is cleared, then replaced by a new list from the query, so the field and the
      // adapter both have to be repointed, which the following lines do.
      this.scenes.clear();
      QueryBuilder<Scene> query = this.sceneDao.queryBuilder();
      // The conditions passed to where are combined with AND, so only scenes that both lack flag
      // "D" and have a false state are listed.
      query.where(SceneDao.Properties.SyncFlag.notEq("D"), SceneDao.Properties.SceneState.eq(false));
      this.scenes = query.list();
      this.adapter.setScenes(this.scenes);
      this.adapter.notifyDataSetChanged();
   }

   public class SceneAdapter extends BaseAdapter {
      public List<Scene> scenes = null;
      /**
       * holder is shared across getView calls and is only meaningful within the call that just set
       * it.
       */
      public SelectSceneDialog.SceneAdapter.ViewHolder holder = null;
      public LayoutInflater inflater = null;

      public void setScenes(List<Scene> scenes) {
         this.scenes = scenes;
      }

      @Override
      public int getCount() {
         return this.scenes.size();
      }

      @Override
      public Scene getItem(int position) {
         return this.scenes.get(position);
      }

      @Override
      public long getItemId(int position) {
         return (long)position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         String showStr = this.scenes.get(position).getSceneName();
         // A new row inflates the item layout and stores its two views in a tag; a recycled row
         // takes them back from the tag, so findViewById runs only once per row view.
         if (convertView == null) {
            this.holder = new SelectSceneDialog.SceneAdapter.ViewHolder();
            convertView = this.inflater.inflate(R.layout.select_scene_dialog_list_item, null);
            this.holder.nameView = (TextView)convertView.findViewById(R.id.show_scene_name);
            this.holder.iconView = (ImageView)convertView.findViewById(R.id.scene_image_label);
            convertView.setTag(this.holder);
         } else {
            this.holder = (SelectSceneDialog.SceneAdapter.ViewHolder)convertView.getTag();
         }

         if (showStr != null && !showStr.trim().isEmpty()) {
            this.holder.nameView.setText(showStr);
         }

         ThemeColorUtils.setThemeTextColor(this.holder.nameView);
         ImageView iconView = this.holder.iconView;
         // The tint is applied only when the item layout provides the icon id, since findViewById
         // returns null otherwise.
         if (iconView != null) {
            ThemeColorUtils.setThemeIconTint(iconView);
         }

         return convertView;
      }

      public SceneAdapter(Context context, List<Scene> scenes) {
         this.scenes = scenes;
         this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }

      public class ViewHolder {
         public TextView nameView;
         public ImageView iconView;

         public ViewHolder() {
         }
      }
   }
}
