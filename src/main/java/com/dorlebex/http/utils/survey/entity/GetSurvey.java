/*
 * Decodes the survey payload of a BaseResponse into a list of DataItem records. getData2 passes
 * the string that the inherited parseStringByData derives from data to Gson and returns the parsed
 * list, or null if the JSON is malformed.
 */
package com.dorlebex.http.utils.survey.entity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import response.BaseResponse;

public class GetSurvey extends BaseResponse implements Serializable {

    public List<DataItem> getData2() {
        Gson gson = new Gson();
        List<DataItem> o = null;
        try {
            // A TypeToken is needed because List<DataItem> has no class literal. The anonymous
            // subclass keeps the element type that erasure would drop, so Gson builds DataItem
            // objects instead of generic maps.
            o = gson.fromJson(parseStringByData(data),
                    new TypeToken<List<DataItem>>() {}.getType());
        } catch (JsonSyntaxException e) {
            // Malformed JSON is only printed, so a null return means a parse failure.
            e.printStackTrace();
        }
        return o;
    }





    /**
     * Being static, DataItem needs no enclosing GetSurvey instance when Gson creates it. Its
     * public fields are filled by matching JSON names, and endTime is a long while every other
     * field is an int.
     */
    public static class DataItem implements Serializable {
        public int delStatus;
        public long endTime;
        public int id;
        public int questionId;
        public int status;
        public int userId;



        public int getDelStatus() {
            return delStatus;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public int getQuestionId() {
            return questionId;
        }

        public int getStatus() {
            return status;
        }

        public int getUserId() {
            return userId;
        }

        public void setDelStatus(int delStatus) {
            this.delStatus = delStatus;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }
    }
}
