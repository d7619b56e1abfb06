/*
 * Holds one download entry. It is built either empty as a NETWORK item filled in by setters, or
 * from a local file whose name is parsed for its creation time and id. It also formats the entry
 * for display: the name without its trailing date and time parts, the size as B, kB or MB with one
 * decimal, and the creation date in short locale form. The comparators sort lists of these entries
 * by created, finished or name.
 */
package com.pelmeren.menu.download.model;

import com.pelmeren.menu.project.model.svg.SvgDescriptionModel;
import com.pelmeren.util.ServerUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public class Downloadable {

    private Integer id;
    private State state;
    private Source source;
    /**
     * Defaults to construction time, so a network entry has a creation date until setCreated
     * replaces it; setCreated may still set null, which getCreatedNotNull handles.
     */
    private Date created = new Date();
    private Date finished;
    private String projectUuid;
    private String mimeType;
    private String name;
    private String uuid;
    /**
     * Size in bytes; null is displayed as 0 b.
     */
    private Integer size;

    private boolean selected = false;

    /**
     * Set by the File constructor or setFile; stays null for network entries otherwise.
     */
    private File file;

    private static final Integer MEGABYTE = 1024*1024;
    private static final Integer KILOBYTE = 1024;

    public Downloadable() {
        source = Source.NETWORK;
    }

    /**
     * Local entries are DONE at once. finished is the file's last-modified time, and created is
     * parsed from the name or falls back to that same time.
     */
    public Downloadable(File f) {
        state = State.DONE;
        created = parseCreatedFromName(f.getName(),f.lastModified());
        finished = new Date(f.lastModified());
        name = f.getName();
        uuid = parseUuidFromName(f.getName());
        source = Source.LOCAL;
        size = new Long(f.length()).intValue();
        file = f;
    }

    /**
     * Joins the second and third '_' parts as date and time, so board_<date>_<time>.svg yields
     * board's timestamp; DateFormat.parse reads a leading match, so a trailing '.svg' does not
     * stop it. Fewer than three parts, or a base name that itself contains '_', leads to the
     * last-modified fallback.
     */
    private Date parseCreatedFromName(String name, long lastModified) {
        try {
            String[] parts = name.split("_");
            String toParse = parts[1] + "_" + parts[2];
            DateFormat sdf = ServerUtils.getDateFormat("yyyy-MM-dd_HH-mm-ss");
            return sdf.parse(toParse);
        } catch (Exception ex) {
            return new Date(lastModified);
        }
    }

    /**
     * Takes the text after the last '_' up to its first '.', so report_x_abc.pdf gives abc. A name
     * without '_' yields everything before its first dot; any exception gives null.
     */
    private String parseUuidFromName(String name) {
        try {
            String[] parts = name.split("_");
            String uuidWithExtension = parts[parts.length-1];
            return uuidWithExtension.split("\\.")[0];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Drops the last two '_' parts, the date and time that transformToNormalizedFilename appends,
     * and rejoins the rest with '_', so my_board_<date>_<time>.svg gives my_board. Names with
     * fewer than three parts are returned unchanged, as is name on any exception, such as a null
     * name.
     */
    public String getDisplayName() {
        try {
            String[] parts = name.split("_");

            if (parts.length < 3) {
                return name;
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.length - 2; i++) {
                if (i > 0) {
                    sb.append("_");
                }
                sb.append(parts[i]);
            }

            return sb.toString();
        } catch (Exception e) {}

        return name;
    }

    /**
     * State takes precedence over size: ERROR and IN_PROGRESS show text. Otherwise sizes above 1
     * MiB show MB, above 1 KiB show kB, and smaller sizes show bytes; 1536 gives 1.5 kB, while
     * exactly 1024 gives 1024 B.
     */
    public String getUIFormatedSize() {
        StringBuilder sb = new StringBuilder();
        if (State.ERROR.equals(state)) {
            sb.append("ERROR");
        } else if (State.IN_PROGRESS.equals(state)) {
            sb.append("In progress...");
        } else if (size == null) {
            sb.append(0);
            sb.append(" b");
        } else if (size > MEGABYTE) {
            sb.append(getRoundedMB(size));
            sb.append(" MB");
        } else if (size > KILOBYTE) {
            sb.append(getRoundedKB(size));
            sb.append(" kB");
        } else {
            sb.append(size);
            sb.append(" B");
        }

        return sb.toString();
    }

    /**
     * Joins the default locale's short date and short time with a space, using the current time
     * when created is null.
     */
    public String getUIFormatedDate() {
        DateFormat df1 = DateFormat.getDateInstance(DateFormat.SHORT);
        DateFormat df2 = DateFormat.getTimeInstance(DateFormat.SHORT);

        return df1.format(getCreatedNotNull()) + " " + df2.format(getCreatedNotNull());
    }

    private Date getCreatedNotNull() {
        Date ret = getCreated();

        if (ret == null) {
            ret = new Date();
        }

        return ret;
    }

    /**
     * A non-empty mime type decides the type; otherwise it is looked up from the name.
     */
    public SvgDescriptionModel.Type getType() {
        if (mimeType != null && !mimeType.isEmpty()) {
            return SvgDescriptionModel.Type.getByMimeType(mimeType);
        }

        return SvgDescriptionModel.Type.getByFileName(getName());
    }

    /**
     * Rounds to one decimal by multiplying by 10, rounding and dividing by 10; 2,621,440 bytes
     * gives 2.5.
     */
    public Float getRoundedMB(Integer size) {
        return new Float(Math.round((new Float(size) / new Float(MEGABYTE)) * 10)) / 10;
    }

    /**
     * Same one-decimal rounding, with 1024 as the unit.
     */
    public Float getRoundedKB(Integer size) {
        return new Float(Math.round((new Float(size) / new Float(KILOBYTE)) * 10)) / 10;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getFinished() {
        return finished;
    }

    public void setFinished(Date finished) {
        this.finished = finished;
    }

    public String getProjectUuid() {
        return projectUuid;
    }

    public void setProjectUuid(String projectUuid) {
        this.projectUuid = projectUuid;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // Size is printed in its UI form, so an ERROR entry prints ERROR there.
        return "Downloadable{" +
                "name='" + name + '\'' +
                ", state=" + state +
                ", source=" + source +
                ", created=" + created +
                ", finished=" + finished +
                ", mimeType='" + mimeType + '\'' +
                ", size=" + getUIFormatedSize() +
                ", uuid='" + uuid + '\'' +
                ", projectUuid='" + projectUuid + '\'' +
                '}';
    }

    /**
     * Only ERROR and IN_PROGRESS change the size text; entries built from a file start as DONE.
     */
    public enum State {
        WAITING,
        IN_PROGRESS,
        DONE,
        ERROR
    }

    /**
     * The no-argument constructor sets NETWORK and the File constructor sets LOCAL.
     */
    public enum Source {
        NETWORK,
        LOCAL
    }
}
