/*
 * Room entity keyed by a string id with a description, plus its DAO. Each instance method fetches
 * the MyBD singleton through MyApp and calls the matching DAO method. The query methods ignore the
 * object they are called on, so any instance, even one from the empty constructor, can run them.
 */
package com.zenrevel.triz.Models;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Insert;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrevel.triz.Annex.MyApp;
import com.zenrevel.triz.Annex.MyBD;

import java.util.List;

@Entity
public class Privilage {

    @NonNull
    @PrimaryKey
    public String id;
    public String description;

    public Privilage(@NonNull String id, String description) {
        this.id = id;
        this.description = description;
    }

    @Ignore
    public Privilage(){

    }

    @Dao
    public interface PrivilageDAO{

        @Query("select * from Privilage")
        List<Privilage> getPrivilages();

        /**
         * Returns one description per row, in no set order.
         */
        @Query("select description from Privilage")
        List<String> getPrivilageString();

        /**
         * Returns null when no row has this id.
         */
        @Query("select * from Privilage where id == :id")
        Privilage getPrivilageById(String id);

        @Insert
        void insert(Privilage... privilage);

        @Update
        void update(Privilage... privilage);

        @Delete
        void delete(Privilage privilage);

        @Query("delete from Privilage")
        void deleteAll();

    }

    /**
     * Inserts this object; a row with the same id already stored makes it fail, so use update()
     * for that case.
     */
    public void save(){
        MyBD myBD = MyBD.getInstance(MyApp.getInstance());

        myBD.db.getPrivilageDAO().insert(this);
    }

    public void update(){
        MyBD myBD = MyBD.getInstance(MyApp.getInstance());

        myBD.db.getPrivilageDAO().update(this);
    }

    public void delete(){
        MyBD myBD = MyBD.getInstance(MyApp.getInstance());

        myBD.db.getPrivilageDAO().delete(this);
    }

    /**
     * Clears the whole table, not only this object's row.
     */
    public void deleteAll(){
        MyBD myBD = MyBD.getInstance(MyApp.getInstance());

        myBD.db.getPrivilageDAO().deleteAll();
    }

    public List<Privilage> getAllPrivilage(){
        MyBD myBD = MyBD.getInstance(MyApp.getInstance());

        return myBD.db.getPrivilageDAO().getPrivilages();
    }

    public List<String> getAllPrivilageString(){
        MyBD myBD = MyBD.getInstance(MyApp.getInstance());

        return myBD.db.getPrivilageDAO().getPrivilageString();
    }

    public Privilage getPrivilageById(String id){
        MyBD myBD = MyBD.getInstance(MyApp.getInstance());

        return myBD.db.getPrivilageDAO().getPrivilageById(id);
    }


}
