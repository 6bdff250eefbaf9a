/*
 * Shows a dialog that lists the stored projects and lets the user pick one or create a new one by
 * name. initViews builds a ListView whose footers are a name field and an OK button.
 * ProjectAdapter backs the list, and reloadProjects fills it from ProjectDao. Tapping a row or OK
 * sets selectedProject and dismisses the dialog, so callers read getSelectedProject after
 * dismissal. A new project is always inserted locally, and it is also sent to the service when the
 * network is connected; its latest version records which path was taken.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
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
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.ProjectDao;
import com.melvovo.app.global.MyApplication;
import com.melvovo.app.utils.NetworkCompat;
import com.melvovo.app.utils.ThemeColorUtils;
import com.melvovo.app.utils.Utils;
import com.melvovo.app.view.LineEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import de.greenrobot.dao.query.QueryBuilder;

@SuppressLint("NewApi")
public class SelectProjectDialog extends Dialog {

	private ListView selectedProjectInput = null;
	private ProjectAdapter adapter = null;
	/**
	 * Field initialisers run after the Dialog constructor returns, so this is the dialog's own
	 * themed context.
	 */
	private Context context = this.getContext();
	/**
	 * Backs the adapter; reloadProjects clears it and swaps in a fresh query result.
	 */
	private List<Project> projects = null;
	private LineEditText projectNameInput = null;
	private Button okButton = null;
	private ProjectDao projectDao = null;
	/**
	 * Starts as an empty Project, so getSelectedProject returns an object before any choice is
	 * made; a row tap or a newly created project replaces it.
	 */
	private Project selectedProject = null;
	
	/**
	 * The no-title feature is requested before initViews calls setContentView, as Android
	 * requires.
	 */
	public SelectProjectDialog(Context context) {
		super(context,R.style.circleCornerDialog);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();
	}
	
	private void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.select_project_dialog_layout, null);
		// One Dao from the application-wide session serves both the insert on OK and the list
		// query in reloadProjects.
		this.projectDao = MyApplication.getDaoSession(this.context).getProjectDao();
		this.projects = new ArrayList<Project>();
		this.selectedProject = new Project();
		selectedProjectInput = (ListView) view.findViewById(R.id.add_project_dialog_listview);
		/** 初始化添加项目 */
		projectNameInput = new LineEditText(context,null);
        // The name field is built in code and attached as the first ListView footer, below all
        // project rows.
        projectNameInput.setBackground(null);
        projectNameInput.setHint(context.getResources().getString(R.string.new_project_hint_str));
        DisplayMetrics dm = new DisplayMetrics();
        projectNameInput.setHintTextColor(context.getResources().getColor(com.ab.R.color.gray_light));
        projectNameInput.setTextColor(context.getResources().getColor(R.color.main_text_color));
        projectNameInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        // Converts 20dp of left and right padding and 10dp of top and bottom padding to pixels; at
        // density 2.0 that gives 40 and 20.
        projectNameInput.setPadding((int)(context.getResources().getDisplayMetrics().density * 20),(int)(context.getResources().getDisplayMetrics().density * 10),(int)(context.getResources().getDisplayMetrics().density * 20),(int)(context.getResources().getDisplayMetrics().density * 10));
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        View footerView = inflater.inflate(R.layout.right_cancle_footer_layout,null);
        okButton = (Button) footerView.findViewById(R.id.right_footer_button);
        okButton.setText(context.getResources().getString(R.string.okBtn));
        okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check and the stored name both use the trimmed text.
				if (!projectNameInput.getText().toString().trim().isEmpty()) {
					// A fresh Project is created on each OK, so an earlier selection is not
					// edited; state "false" and flag "I" keep it inside the filter used by
					// reloadProjects.
					selectedProject = new Project();
					selectedProject.setProjectName(projectNameInput.getText().toString().trim());
					selectedProject.setProjectDesc("");
					selectedProject.setUsrKey(MyApplication.currentUser.getUsrKey());
					selectedProject.setTaskCount(0);
					selectedProject.setProjectState("false");
					selectedProject.setProjectKey(Utils.convertDateToLongKey(new Date()));
					selectedProject.setSyncFlag("I");
					selectedProject.setLatestVersion(0L);
					// When connected, the project is also sent to the service and keeps version 0;
					// offline, it gets version -1 instead.
					boolean flag = NetworkCompat.isNetworkConnected(SelectProjectDialog.this.context);
					if(flag) {
						Utils.putProjectToService(selectedProject);
					} else {
						selectedProject.setLatestVersion(-1L);
					}
					// Inserted locally whether or not it was sent.
					projectDao.insert(selectedProject);
					
					Utils.optUserLevelData(30);
				}
				// An empty name still closes the dialog and leaves the previous selectedProject;
				// the field is cleared so the next opening starts blank.
				SelectProjectDialog.this.dismiss();
				reloadProjects();
				projectNameInput.getText().clear();
			}
		});
        // The adapter starts on the same list object that reloadProjects clears.
        adapter = new ProjectAdapter(context, projects);
        // Footers are added before setAdapter, which older Android versions require.
        selectedProjectInput.addFooterView(projectNameInput);
        selectedProjectInput.addFooterView(footerView);
        selectedProjectInput.setAdapter(adapter);
        selectedProjectInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// No header view is added, so a row position equals the index into projects.
				selectedProject = projects.get(arg2);
				SelectProjectDialog.this.dismiss();
			}
		});
        // Rows are loaded only after the adapter exists, because reloadProjects hands the query
        // result to it.
        reloadProjects();
        this.setTitle("选择项目");
        // Theming runs before the inflated view becomes the content.
        applyThemeColors(view);
        super.setContentView(view);
	}

	private void applyThemeColors(View rootView) {
		// 应用主题色到Dialog标题
		if (rootView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) rootView;
			if (group.getChildCount() > 0 && group.getChildAt(0) instanceof TextView) {
				ThemeColorUtils.setThemeTextColor((TextView) group.getChildAt(0));
			}
		}

		// 应用主题色到OK按钮
		if (okButton != null) {
			ThemeColorUtils.setThemeTextColor(okButton);
		}

		// 应用主题色到项目名称输入框
		if (projectNameInput != null) {
			int iconColor = context.getResources().getColor(ThemeColorUtils.getThemeIconColor());
			projectNameInput.setHintTextColor(iconColor);

			// 应用主题背景色
			ThemeColorUtils.applyThemeBackgroundWithCorner(projectNameInput, 4);

			// 设置Margin
			android.widget.AbsListView.LayoutParams layoutParams = new android.widget.AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			);
			projectNameInput.setLayoutParams(layoutParams);

			// 20dp converted to pixels, applied as left and right margin when the field already
			// has a parent.
			int margin = (int) (context.getResources().getDisplayMetrics().density * 20);
			if (projectNameInput.getParent() != null && projectNameInput.getParent() instanceof ViewGroup) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) projectNameInput.getLayoutParams();
				margins.setMargins(margin, 0, margin, 0);
			}
		}
	}

	/**
	 * Read after dismissal; holds the last tapped or created project, or the initial empty
	 * Project.
	 */
	public Project getSelectedProject() {
		return this.selectedProject;
	}
	
	public void reloadProjects() {
		this.projects.clear();
		QueryBuilder<Project> queryBuilder = this.projectDao.queryBuilder();
        // Keeps projects whose sync flag is not "D" and whose state is not "true"; a project just
        // created with "I" and "false" passes both.
        queryBuilder.where(ProjectDao.Properties.SyncFlag.notEq("D"), ProjectDao.Properties.ProjectState.notEq("true"));
		this.projects = queryBuilder.list();
        // The adapter must be handed the new list, because the query returns a different object
        // from the one cleared above.
        this.adapter.setProjects(this.projects);
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Renders one themed name row per project.
	 */
	private class ProjectAdapter extends BaseAdapter {
		private List<Project> projects = null;
		/**
		 * A single holder field is reused across calls; getView sets it in both branches before
		 * reading it.
		 */
		private ProjectViewHolder holder = null;
		private LayoutInflater layoutInflater = null;
		private Context context = null;

		public ProjectAdapter(Context context,List<Project> projects) {
			this.context = context;
			this.projects = projects;
			this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Project getItem(int position) {
			return this.projects.get(position);
		}

		public void setProjects(List<Project> projects) {
			this.projects = projects;
		}

		@Override
		public int getCount() {
			return this.projects.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new view stores its holder as the tag, and a recycled view
			// reads it back. The name and theme colours are reapplied each time.
			String projectName = this.projects.get(position).getProjectName();
			if(convertView == null) {
				holder = new ProjectViewHolder();
				convertView = layoutInflater.inflate(R.layout.select_project_dialog_list_item,null);
				holder.nameText = (TextView) convertView.findViewById(R.id.show_project_name);
				holder.labelImage = (ImageView) convertView.findViewById(R.id.project_image_label);
				convertView.setTag(holder);
			} else {
				holder = (ProjectViewHolder) convertView.getTag();
			}
			holder.nameText.setText(projectName);

			// 应用主题色
			ThemeColorUtils.setThemeTextColor(holder.nameText);
			if (holder.labelImage != null) {
				ThemeColorUtils.setThemeIconTint(holder.labelImage);
			}

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			
			// Item ids are positions, so they shift whenever the list is reloaded.
			return position;
		}
		
		/** 内部类 */
		private class ProjectViewHolder {
			private TextView nameText = null;
			private ImageView labelImage = null;
		}
	}
}
