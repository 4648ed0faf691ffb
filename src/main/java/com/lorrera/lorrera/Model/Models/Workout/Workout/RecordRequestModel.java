package com.lorrera.lorrera.Model.Models.Workout.Workout;

/**
 * A request for one workout record: the opcode and the index of the record on the watch.
 */
public class RecordRequestModel {
    int opcode;
    int index;

    /**
     * Both values are fixed at construction, and only the index is read back.
     */
    public RecordRequestModel(int opcode, int index){
        this.opcode = opcode;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
