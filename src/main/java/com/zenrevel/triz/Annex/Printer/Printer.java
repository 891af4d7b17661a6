/*
 * Persists one Bluetooth printer setup (MAC address, name, receipt header and footer, and a flag)
 * as a row in the Room table "Printer". getPrinter reads the lowest-id row through the DAO on
 * MyBD's shared instance. save inserts this object and update rewrites the row with the same id.
 */
package com.zenrevel.triz.Annex.Printer;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Entity;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.PrimaryKey;
import androidx.room.Query;
import androidx.room.Update;

import com.zenrevel.triz.Annex.MyBD;

@Entity(tableName = "Printer")
public class Printer {
    @PrimaryKey
    private int id = 0;
    public String adressMac;
    public String header = "Example Store";
    public String footer = "Merci.";
    public boolean isArabe;
    public String nom;

    public Printer(int id, String adressMac, String nom, boolean isArabe, String header, String footer) {
        this.id = id;
        this.adressMac = adressMac;
        this.header = header;
        this.footer = footer;
        this.isArabe = isArabe;
        this.nom = nom;
    }

    @Dao
    public interface PrinterDAO {
        /**
         * With ABORT, a primary-key clash throws instead of replacing the stored row.
         */
        @Insert(onConflict = OnConflictStrategy.ABORT)
        void insert(Printer... items);
        @Delete
        void delete(Printer item);

        @Update(onConflict = OnConflictStrategy.ABORT)
        void update(Printer... items);
        /**
         * Ordering by id with limit 1 returns the lowest-id row, or null when the table is empty.
         */
        @Query("SELECT * FROM Printer order by id limit 1 ")
        Printer getFirstPrinter();
    }
    public static Printer getPrinter(){
        return
                MyBD.getInstance().getPrinterDAO().getFirstPrinter();
    }

    public int getId() {
        return id;
    }

    public void save(){
        MyBD.getInstance().getPrinterDAO().insert(this);
    }
    public void update(){
        MyBD.getInstance().getPrinterDAO().update(this);
    }


}
