package com.lorrera.lorrera.Model.Models.Workout.Workout;

/**
 * Holds one workout-record response, with its opcode and status, each stored as a plain int.
 */
public class RecordResponseModel {
    int opcode;
    int status;

    /**
     * Both fields stay 0 until set. status is stored without checking it against any success code.
     */
    public RecordResponseModel(){
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
