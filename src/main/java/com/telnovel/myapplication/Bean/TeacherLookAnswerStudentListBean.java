/*
 * Groups one class's results for a task into a list of students who finished and a list who did
 * not, and moves them between screens as a Parcelable. writeToParcel and the Parcel constructor
 * must stay in step: four strings, then the completed list, then the unfinished list, in that
 * order. The nested student types are Serializable, so each list element goes through the parcel's
 * generic list support rather than being written field by field.
 */
package com.telnovel.myapplication.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个班级对某次作业的作答情况（get_detail_count_by_task_and_class_id）：已完成和未完成的学生。
 * 以 Parcelable 放进两个学生列表 Fragment 的参数里。
 */
public class TeacherLookAnswerStudentListBean implements Parcelable {
    private String classId;
    private String className;
    private String taskType;
    private String homeworkName;
    private List<CompleteBean> completeList;
    private List<UncompleteBean> uncompleteList;

    public TeacherLookAnswerStudentListBean() {
    }

    /**
     * Reads values back in the same order writeToParcel wrote them. Adding or moving a field on
     * one side only would shift every later value.
     */
    protected TeacherLookAnswerStudentListBean(Parcel in) {
        classId = in.readString();
        className = in.readString();
        taskType = in.readString();
        homeworkName = in.readString();
        // readList fills an existing list instead of returning one, so an empty ArrayList is
        // created first. A list that was written as null therefore comes back empty rather than
        // null.
        completeList = new ArrayList<>();
        // The element type's class loader is passed so the Serializable elements can be resolved
        // while being read.
        in.readList(completeList, CompleteBean.class.getClassLoader());
        uncompleteList = new ArrayList<>();
        in.readList(uncompleteList, UncompleteBean.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR when it rebuilds the type from a Parcel; both methods
     * just forward to the protected constructor or allocate an array.
     */
    public static final Creator<TeacherLookAnswerStudentListBean> CREATOR = new Creator<TeacherLookAnswerStudentListBean>() {
        @Override
        public TeacherLookAnswerStudentListBean createFromParcel(Parcel in) {
            return new TeacherLookAnswerStudentListBean(in);
        }

        @Override
        public TeacherLookAnswerStudentListBean[] newArray(int size) {
            return new TeacherLookAnswerStudentListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout: classId, className, taskType, homeworkName, the
        // completed list, then the unfinished list.
        dest.writeString(classId);
        dest.writeString(className);
        dest.writeString(taskType);
        dest.writeString(homeworkName);
        // writeList tags each element with its type; because CompleteBean and UncompleteBean are
        // Serializable, each one is stored through Java serialization inside the parcel.
        dest.writeList(completeList);
        dest.writeList(uncompleteList);
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getHomeworkName() {
        return homeworkName;
    }

    public void setHomeworkName(String homeworkName) {
        this.homeworkName = homeworkName;
    }

    public List<CompleteBean> getCompleteList() {
        return completeList;
    }

    public void setCompleteList(List<CompleteBean> completeList) {
        this.completeList = completeList;
    }

    public List<UncompleteBean> getUncompleteList() {
        return uncompleteList;
    }

    public void setUncompleteList(List<UncompleteBean> uncompleteList) {
        this.uncompleteList = uncompleteList;
    }

    /**
     * 已完成作业的学生；作业类型和名字在打开作答详情前由列表适配器填入。
     */
    public static class CompleteBean implements Serializable {
        private String user_id;
        private String username;
        private String start_time;
        private String trid;
        private String score;
        private String is_do;
        /**
         * Both task fields stay null until their setters run, so code that reads them must make
         * sure they were set first.
         */
        private String taskType;
        private String taskName;

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getTrid() {
            return trid;
        }

        public void setTrid(String trid) {
            this.trid = trid;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getIs_do() {
            return is_do;
        }

        public void setIs_do(String is_do) {
            this.is_do = is_do;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }
    }

    /**
     * 未完成作业的学生
     */
    public static class UncompleteBean implements Serializable {
        /**
         * Only an id and a name are kept for a student who has not answered; there is no score or
         * time to show.
         */
        private String user_id;
        private String username;

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
