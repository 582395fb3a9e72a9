package com.star.livecloud.bean;

/**
 * The reply of get_course_data: one course in course_data.
 */
public class CurriculumBean {

    private CourseDataBean course_data;

    public CourseDataBean getCourse_data() { return course_data; }
}
