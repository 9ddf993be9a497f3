package com.minonix.iportal.db;

import com.j256.ormlite.dao.Dao;
import com.minonix.iportal.util.SeuLogUtil;
import com.minonix.iportal.util.SeuMobileUtil;

import java.util.ArrayList;
import java.util.List;

/** Raw SQL over the app's database, each row mapped to an entity by its column names. */
public class DBQueryUtil {

    /** The rows of the query (its "?" take args), or none when it fails. */
    public static <T> List<T> list(String sql, Class<T> cls, String... args) {
        try {
            Dao<T, ?> dao = DBHelper.getInstance(SeuMobileUtil.getContext()).getDao(cls);
            return dao.queryRaw(sql, dao.getRawRowMapper(), args).getResults();
        } catch (Exception e) {
            SeuLogUtil.error(e);
            return new ArrayList<>();
        }
    }
}
