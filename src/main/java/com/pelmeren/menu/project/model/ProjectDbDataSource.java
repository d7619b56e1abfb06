/*
 * Local SQLite store, accessed through greenDAO, for the projects of the user held in
 * LoginDataHolder. Saving stamps the current user's id on the row. Data longer than MAX_DATA_SIZE
 * is moved into numbered part rows keyed by project uuid, and the main row keeps only the
 * TRUNCATED marker. Every load path filters by user, and optionally by deleted flag and type, then
 * puts the parts back together. findByUuid also repairs duplicate uuid rows by keeping one and
 * deleting the rest.
 */
package com.pelmeren.menu.project.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.pelmeren.dao.DaoMaster;
import com.pelmeren.dao.DaoSession;
import com.pelmeren.dao.PCB_Project;
import com.pelmeren.dao.PCB_ProjectDao;
import com.pelmeren.dao.PCB_ProjectDataPart;
import com.pelmeren.dao.PCB_ProjectDataPartDao;
import com.pelmeren.dao.helpers.PcbDevOpenHelper;
import com.pelmeren.menu.base.PcbLog;
import com.pelmeren.menu.uuid.UuidGeneratorDbDataSource;
import com.pelmeren.util.LoginDataHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class ProjectDbDataSource implements UuidGeneratorDbDataSource {

	private static final String LOGTAG = "ProjectDbDS";

	/**
	 * Marker stored in place of the project data once the data has been split into parts;
	 * updateProjectData restores the real data only when it sees exactly this value.
	 */
	private static final String TRUNCATED = "TRUNCATED";
	/**
	 * Data of 256 characters or fewer stays inline; 300 characters becomes a single part 0 of 300
	 * characters.
	 */
	private static final int MAX_DATA_SIZE = 256;
	/**
	 * Part size cap: 2,500,000 characters split into parts of 1,048,576, 1,048,576 and 402,848
	 * characters.
	 */
	private static final int MAX_PART_SIZE = 1024 * 1024;

	private SQLiteDatabase db;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private PCB_ProjectDao projectDao;
	private PCB_ProjectDataPartDao projectDataPartDao;


	public ProjectDbDataSource(Context context) {
		// Opens projects.db for writing during construction, so the DAOs below are ready before
		// any other method runs.
		db = new PcbDevOpenHelper(context, "projects.db", null).getWritableDatabase();

		daoMaster = new DaoMaster(db);
		daoSession = daoMaster.newSession();

		projectDao = daoSession.getPCB_ProjectDao();
		projectDataPartDao = daoSession.getPCB_ProjectDataPartDao();
	}

	/**
	 * A null list is ignored; each project is saved on its own, so one failure does not stop the
	 * rest, and the returned ids are discarded.
	 */
	public void save(List<PCB_Project> projects) {
		if(projects == null) {
			return;
		}

		for(PCB_Project p : projects) {
			save(p);
		}
	}

	/**
	 * Returns the row id, or null if anything throws, for example when there is no logged-in user
	 * or the data is null. Note that large data is replaced by TRUNCATED on the passed object
	 * itself, so the caller's instance no longer holds its data after saving.
	 */
	public Long save(PCB_Project project) {
		PcbLog.d(LOGTAG, "SAVE " + project);

		Long id = null;
		try {
			project.setPcbUserId(LoginDataHolder.getInstance().getPcbUser().getId());
			removeDataOnLimitExceededAndCreateParts(project);
			id = projectDao.insertOrReplace(project);
		} catch (Exception e) {
			PcbLog.e(LOGTAG,
					"this is not good! Can't save project, no user within holder.. :(", e);
			Crashlytics.logException(e);
		}

		return id;
	}

	/**
	 * Loads every row of the current user, whatever its deleted flag or type; returns an empty
	 * list when the holder is not valid or a NullPointerException occurs.
	 */
	public List<PCB_Project> loadProjects() {
		if(!LoginDataHolder.isValid(true)) {
			return new ArrayList<PCB_Project>();
		}

		PcbLog.d(LOGTAG, "loading projects from database for " + LoginDataHolder
				.getInstance().getPcbUser());

		try {
			List<PCB_Project> projects = projectDao.queryBuilder().where(PCB_ProjectDao.Properties.PcbUserId.eq
					(LoginDataHolder.getInstance().getPcbUser().getId())).list();
			findDataPartsForProjects(projects);
			return projects;

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			return new ArrayList<PCB_Project>();
		}
	}

	public List<PCB_Project> loadNormalProjects() {
		if(!LoginDataHolder.isValid(true)) {
			return new ArrayList<PCB_Project>();
		}

		PcbLog.d(LOGTAG, "loading projects from database for " + LoginDataHolder
				.getInstance().getPcbUser());

		try {
			// A null Deleted counts as not deleted and a null Type counts as NORMAL, so older rows
			// without these values are still listed.
			List<PCB_Project> projects = projectDao.queryBuilder().where(PCB_ProjectDao.Properties.PcbUserId.eq
					(LoginDataHolder.getInstance().getPcbUser().getId()),
					projectDao.queryBuilder().or(PCB_ProjectDao.Properties.Deleted.isNull(), PCB_ProjectDao
							.Properties.Deleted.eq(false)),
					projectDao.queryBuilder().or(PCB_ProjectDao.Properties.Type.isNull(), PCB_ProjectDao
					.Properties.Type.eq(ProjectModel.ProjectType.NORMAL.toString())))
					.list();
			findDataPartsForProjects(projects);
			return projects;

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			return new ArrayList<PCB_Project>();
		}
	}

	/**
	 * Uses the same filter as loadNormalProjects but only counts rows; -1 means invalid login or
	 * an error, distinct from a real zero.
	 */
	public long countNormalProjects() {
		if(!LoginDataHolder.isValid(true)) {
			return -1;
		}

		PcbLog.d(LOGTAG, "counting projects in database for " + LoginDataHolder
				.getInstance().getPcbUser());

		try {
			long projects = projectDao.queryBuilder().where(PCB_ProjectDao.Properties.PcbUserId.eq
					(LoginDataHolder.getInstance().getPcbUser().getId()),
					projectDao.queryBuilder().or(PCB_ProjectDao.Properties.Deleted.isNull(), PCB_ProjectDao
							.Properties.Deleted.eq(false)),
					projectDao.queryBuilder().or(PCB_ProjectDao.Properties.Type.isNull(), PCB_ProjectDao
							.Properties.Type.eq(ProjectModel.ProjectType.NORMAL.toString())))
					.count();
			return projects;

		} catch (NullPointerException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return -1;
	}

	public List<PCB_Project> loadDeletedProjects() {
		if(!LoginDataHolder.isValid(true)) {
			return new ArrayList<PCB_Project>();
		}

		PcbLog.d(LOGTAG, "loading projects from database for " + LoginDataHolder
				.getInstance().getPcbUser());

		try {
			// Only rows explicitly flagged Deleted == true, of any type.
			List<PCB_Project> projects = projectDao.queryBuilder().where(PCB_ProjectDao.Properties.PcbUserId.eq
					(LoginDataHolder.getInstance().getPcbUser().getId()),
					PCB_ProjectDao.Properties.Deleted.eq(true))
					.list();
			findDataPartsForProjects(projects);
			return projects;

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			return new ArrayList<PCB_Project>();
		}
	}

	public List<PCB_Project> loadSharedWithMeProjects() {
		if(!LoginDataHolder.isValid(true)) {
			return new ArrayList<PCB_Project>();
		}

		PcbLog.d(LOGTAG, "loading projects from database for " + LoginDataHolder
				.getInstance().getPcbUser());

		try {
			// Type must equal SHARED_WITH_ME exactly, so rows with a null type are left out here,
			// unlike the normal query.
			List<PCB_Project> projects = projectDao.queryBuilder().where(PCB_ProjectDao.Properties.PcbUserId.eq
					(LoginDataHolder.getInstance().getPcbUser().getId()),
					projectDao.queryBuilder().or(PCB_ProjectDao.Properties.Deleted.isNull(), PCB_ProjectDao
							.Properties.Deleted.eq(false)),
					PCB_ProjectDao.Properties.Type.eq(ProjectModel.ProjectType.SHARED_WITH_ME.toString()))
					.list();
			findDataPartsForProjects(projects);
			return projects;

		} catch (NullPointerException ex) {
			ex.printStackTrace();
			return new ArrayList<PCB_Project>();
		}
	}

	/**
	 * Removes the data parts before the main row, so no parts outlive their project; errors are
	 * logged and swallowed.
	 */
	public void deleteProject(PCB_Project pcb_project) {
		if(pcb_project == null) {
			PcbLog.d(LOGTAG, "DELETE: no project supplied, exiting without any action ...");
			return;
		}
		PcbLog.d(LOGTAG, "deleting project: " + new ProjectModel(pcb_project));

		try {
			removeAllPArtsForProject(pcb_project);
			projectDao.delete(pcb_project);
			PcbLog.d(LOGTAG, "deleting project: OK");
		} catch (Exception e) {
			PcbLog.e(LOGTAG, "deleting project: FAILED", e);
		}
	}

	@Override
	public boolean isUuidUnique(String uuid) {
		PCB_Project existing = findByUuid(uuid);
		return existing == null;
	}

	/**
	 * unique() throws DaoException when more than one row matches, which sends the lookup to
	 * duplicate resolution; any other exception leaves the result null. Split data is then
	 * reassembled before returning.
	 */
	public PCB_Project findByUuid(String uuid) {
		QueryBuilder<PCB_Project> builder = projectDao.queryBuilder();
		builder.where(PCB_ProjectDao.Properties.Uuid.eq(uuid));

		PCB_Project project = null;

		try {
			project = builder.unique();
		} catch (DaoException ex1) {
			project = resolveNonUniqueResult(uuid, builder);
		} catch (Exception ex2) {
		}

		updateProjectData(project);
		return project;
	}

	private PCB_Project resolveNonUniqueResult(String uuid, QueryBuilder<PCB_Project> builder) {
		PcbLog.d(LOGTAG, "resolving more then one project with same uuid issue ...");

		// Folds the list pairwise with getMoreAccurateProject, then deletes every other row in one
		// transaction. For example, versions 2, 5, 5 where the third has the later lastModified:
		// the third is kept and two rows are deleted. Parts share the uuid, so they remain for the
		// winner.
		List<PCB_Project> projects = builder.list();
		PcbLog.d(LOGTAG, " - projects count:" + projects.size());

		PCB_Project winner = null;

		for (PCB_Project p : projects) {
			if (winner == null) {
				winner = p;
			} else {
				winner = getMoreAccurateProject(winner, p);
			}
		}

		projects.remove(winner);
		PcbLog.d(LOGTAG, " - projects count to delete:" + projects.size());

		projectDao.deleteInTx(projects);
		PcbLog.d(LOGTAG, " - final project:" + winner.getUuid() + "," + winner.getVersion()
				+ "," + winner.getLastModified() + "," + winner.getName());

		return winner;
	}

	/**
	 * Rules: a non-null version beats null, and the higher version wins. On equal versions a
	 * non-null lastModified beats null and the later date wins. A full tie keeps p1, which is the
	 * earlier row in the list.
	 */
	private PCB_Project getMoreAccurateProject(PCB_Project p1, PCB_Project p2) {
		if(p1 == null && p2 == null) {
			return null;
		}
		if(p1 == null) {
			return p2;
		}
		if(p2 == null) {
			return p1;
		}

		if(p1.getVersion() == null && p2.getVersion() == null) {
			return p1;
		}
		if(p1.getVersion() == null && p2.getVersion() != null) {
			return p2;
		}
		if(p1.getVersion() != null && p2.getVersion() == null) {
			return p1;
		}
		if(p1.getVersion().intValue() < p2.getVersion().intValue()) {
			return p2;
		}
		if(p1.getVersion().intValue() > p2.getVersion().intValue()) {
			return p1;
		}

		if(p1.getLastModified() == null && p2.getLastModified() == null) {
			return p1;
		}
		if(p1.getLastModified() == null && p2.getLastModified() != null) {
			return p2;
		}
		if(p1.getLastModified() != null && p2.getLastModified() == null) {
			return p1;
		}
		if(p1.getLastModified().after(p2.getLastModified())) {
			return p1;
		}
		if(p2.getLastModified().after(p1.getLastModified())) {
			return p2;
		}

		return p1;
	}


	/**
	 * Assumes the data is non-null; a null value throws here and is caught by save.
	 */
	private void removeDataOnLimitExceededAndCreateParts(PCB_Project project) {
		if (project.getData().length() <= MAX_DATA_SIZE) {
			return;
		}

		PcbLog.d(LOGTAG, "Project data size exceeded :: MAX_SIZE:" + MAX_DATA_SIZE +
				"  current:" + project.getData().length());
		// Old parts are deleted first, so shorter new data cannot leave stale higher-numbered
		// parts that would be joined back in.
		removeAllPArtsForProject(project);

		String data = project.getData();
		int partNo = 0;
		// Uses a strict comparison, so the last part can be exactly full: 2,097,152 characters
		// gives part 0 and part 1, each of 1,048,576 characters.
		while (data.length() > MAX_PART_SIZE) {
			String part = data.substring(0, MAX_PART_SIZE);
			data = data.substring(MAX_PART_SIZE);
			createNewDataPart(project, part, partNo);
			partNo++;
		}
		// The remainder is always written, even if it is empty, before the marker replaces the
		// inline data.
		createNewDataPart(project, data, partNo);


		// lets edit DATA once we've saved them as parts
		project.setData(TRUNCATED);
	}

	private void createNewDataPart(PCB_Project project, String part, int partNo) {
		PcbLog.d(LOGTAG, "creating new DATA PART with no." + partNo);

		PCB_ProjectDataPart p = new PCB_ProjectDataPart();
		p.setCreated(new Date());
		// Parts are linked by project uuid, not row id, so every row sharing that uuid reads the
		// same parts.
		p.setProjectUuid(project.getUuid());
		p.setData(part);
		p.setPartNo(partNo);

		projectDataPartDao.insertOrReplace(p);
	}

	private void removeAllPArtsForProject(PCB_Project project) {
		PcbLog.d(LOGTAG, "removing old parts from database ...");

		List<PCB_ProjectDataPart> oldParts = projectDataPartDao.queryBuilder()
				.where(PCB_ProjectDataPartDao.Properties.ProjectUuid.eq(project.getUuid()))
				.list();

		PcbLog.d(LOGTAG, "   -- old parts count: " + oldParts.size());
		// All old parts are removed in a single transaction.
		projectDataPartDao.deleteInTx(oldParts);
		PcbLog.d(LOGTAG, "   -- after removeCrossHair");
	}

	/**
	 * Mutates the given projects in place.
	 */
	private void findDataPartsForProjects(List<PCB_Project> projects) {
		for (PCB_Project p : projects) {
			updateProjectData(p);
		}
	}

	private void updateProjectData(PCB_Project project) {
		if(project == null) {
			return;
		}
		// Only rows carrying the marker have parts; any other data is already complete.
		if (!TRUNCATED.equals(project.getData())) {
			return;
		}

		List<PCB_ProjectDataPart> parts = projectDataPartDao.queryBuilder()
				.where(PCB_ProjectDataPartDao.Properties.ProjectUuid.eq(project.getUuid()))
				.orderAsc(PCB_ProjectDataPartDao.Properties.PartNo)
				.list();

		try {
			project.setData(joinParts(parts));
		} catch (OutOfMemoryError error) {
			PcbLog.e(LOGTAG, "OOME captured while joining project data parts.", error);
		} catch (Exception ex) {
			PcbLog.e(LOGTAG, "EXCEPTION captured while joining project data parts.", ex);
		}
	}

	private String joinParts(List<PCB_ProjectDataPart> parts) {
		// A null or empty part list yields an empty string.
		if(parts == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		for (PCB_ProjectDataPart p : parts) {
			sb.append(p.getData());
		}

		return sb.toString();
	}
}
